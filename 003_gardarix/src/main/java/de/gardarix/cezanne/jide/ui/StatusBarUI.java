/*
 * Styles the JIDE status bar from the STATUS_BAR style. The first change of the property named by
 * PROPERTY_NAME calls setFlags(true, false) on the context once, and the initialized field keeps
 * this from running again.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.jide.JideStyles;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideStatusBar;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * UI Delegate for the JIDE status bar.
 */
@CodeGroup("cezanne-jide-components")
public class StatusBarUI extends CezannePanelUI implements CezannePropertiesJideStatusBar {

	private final static String PROPERTY_NAME;

	// Decodes the XOR-masked string constant.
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
				while (at < work.length) {
					char ch = work[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 91;
							break;
						case 1:
							key = 55;
							break;
						case 2:
							key = 23;
							break;
						case 3:
							key = 52;
							break;
						default:
							key = 5;
							break;
					}
					work[at] = (char) (ch ^ key);
					pos++;
					if ((limit = limit) != 0) {
						break;
					}
					work = buffer;
					at = limit;
				}
				phase = 1;
				continue;
			}
			if ((limit = limit) <= pos) {
				String value = new String(buffer).intern();
				int end = limit;
				PROPERTY_NAME = value;
				break;
			}
			phase = 0;
		}
	}

	/**
	 * Set by the first matching property change and never cleared here.
	 */
	protected boolean initialized;

	@Override
	public void installContext(JPanel c) {
		// The context is created directly with the STATUS_BAR style instead of through
		// super.installContext.
		context = CezanneUtil.createContext(this, c, JideStyles.STATUS_BAR);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// The base class handles the event first, and any matching event after the first is
		// ignored.
		if (!initialized && CezanneStrings.equals(event.getPropertyName(), PROPERTY_NAME)) {
			getContext().setFlags(true, false);
			initialized = true;
		}
	}
}
