/*
 * Reuses CezanneTextFieldUI unchanged except for the property prefix, which is decoded once when
 * the class loads and returned by getPropertyPrefix.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesFormattedTextField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneFormattedTextFieldUI extends CezanneTextFieldUI implements CezannePropertiesFormattedTextField {
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		// Each component gets its own instance, so no UI state is shared between fields.
		return new CezanneFormattedTextFieldUI();
	}
	
	@Override
	protected String getPropertyPrefix() {
		return propertyPrefix;
	}
	
	private static final String propertyPrefix;
	static {
		// XOR-decodes the prefix with a mask cycling over five values
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0: mask = 126; break;
				case 1: mask = 43; break;
				case 2: mask = 28; break;
				case 3: mask = 47; break;
				default: mask = 124; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		// intern() makes this prefix the same String object as any equal interned string.
		propertyPrefix = new String(chars).intern();
	}
}
