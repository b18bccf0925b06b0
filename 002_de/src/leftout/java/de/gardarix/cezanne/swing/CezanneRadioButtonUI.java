/*
 * Supplies the Swing UI delegate for radio buttons by reusing the toggle-button UI and changing
 * only the property prefix it reports. The static createUI hands out a new delegate for each
 * component. The prefix is decoded once, when the class is initialised, and getPropertyPrefix
 * returns that same string every time.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesRadioButton;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Button UI delegation for radio buttons.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRadioButtonUI extends CezanneToggleButtonUI implements CezannePropertiesRadioButton {
	/**
	 * Runs once during static initialisation, so every instance and every getPropertyPrefix call
	 * shares the one decoded string.
	 */
	private static final String propertyPrefix = decode("");

	// the prefix is stored XOR-encoded with a position-dependent key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with period five: indexes 0, 5, 10 use the first key, indexes 1, 6,
			// 11 the second, and so on.
			switch (index % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 47;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes the result the canonical pooled instance, so equal prefixes elsewhere
		// are the identical object.
		return new String(chars).intern();
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneRadioButtonUI();
	}

	@Override
	protected String getPropertyPrefix() {
		// Overrides the toggle-button prefix, which is the only behavioural difference from the
		// parent UI.
		return propertyPrefix;
	}
}
