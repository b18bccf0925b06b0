/*
 * Supplies the Swing UI delegate for radio-button menu items, reusing the menu-item UI and
 * changing only the property prefix it reports. createUI returns a new delegate for each
 * component. The prefix is decoded once at class initialisation, and getPropertyPrefix returns
 * that same string.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.property.region.CezannePropertiesRadioButtonMenuItem;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegation for radio buttons in menus.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRadioButtonMenuItemUI extends CezanneMenuItemUI implements CezannePropertiesRadioButtonMenuItem {

	/**
	 * Decoded only once during static initialisation and shared by all instances.
	 */
	private static final String propertyPrefix = decode("");

	// the prefix is stored XOR-encoded with a position-dependent key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// Each character's key depends on its index modulo five, so the key sequence repeats
			// every five characters.
			switch (index % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 70;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the pooled canonical instance of the decoded prefix.
		return new String(chars).intern();
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent b) {
		return new CezanneRadioButtonMenuItemUI();
	}

	@Override
	protected String getPropertyPrefix() {
		return propertyPrefix;
	}
}
