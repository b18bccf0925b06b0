package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JTextField;

/**
 * A text field whose name is a style key, so that it is styled apart from
 * other text fields.
 */
@CodeGroup("cezanne-util")
public class KeyedTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public KeyedTextField(String styleKey, String text, int columns) {
		super(text, columns);
		// Set even when styleKey is null, which clears the name.
		setName(styleKey);
	}
}
