/*
 * Supplies the toggle-button UI delegate, which reuses the button delegate and differs from it
 * only in the property prefix it reports. The prefix is built once in a static initializer that
 * XORs each character with a key chosen by its position modulo 5. getPropertyPrefix returns that
 * same interned string on every call.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesToggleButton;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToggleButtonUI extends CezanneButtonUI implements CezannePropertiesToggleButton {

	/**
	 * Set exactly once during class initialization and shared by every delegate that createUI
	 * produces.
	 */
	private static final String propertyPrefix;

	// decodes the property prefix
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int limit = length;
		char[] buffer = chars;
		int phase;
		if (length <= 1) {
			phase = 0;
		} else {
			phase = 1;
		}
		while (true) {
			if (phase == 0) {
				char[] work = buffer;
				int at = pos;
				while (true) {
					char ch = work[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 40;
							break;
						case 1:
							key = 89;
							break;
						case 2:
							key = 113;
							break;
						case 3:
							key = 116;
							break;
						default:
							key = 86;
							break;
					}
					work[at] = (char) (ch ^ key);
					pos++;
					if (limit != 0) {
						break;
					}
					work = buffer;
					at = limit;
				}
				phase = 1;
				continue;
			}
			if (limit <= pos) {
				propertyPrefix = new String(buffer).intern();
				break;
			}
			phase = 0;
		}
	}

	/**
	 * Returns a new delegate for each call and does not read the component argument, so no state
	 * is shared between components beyond the static prefix.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneToggleButtonUI();
	}
	
	@Override
	protected String getPropertyPrefix() {
		return propertyPrefix;
	}
	
}
