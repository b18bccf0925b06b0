/*
 * Text field UI that differs from its parent class only in the property prefix it reports. The
 * prefix is produced by unmask when the class loads. createUI returns a new instance on every call
 * and ignores the component it is given.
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
	private static final String propertyPrefix = unmask("", 71, 98, 120, 25, 97);
	
	/**
	 * XORs every character with the key value at its position modulo five.
	 */
	private static String unmask(final String masked, final int... key) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneFormattedTextFieldUI();
	}
	
	 @Override
	 protected String getPropertyPrefix() {
		 // The same interned prefix instance is returned every time.
		 return propertyPrefix;
	 }

}
