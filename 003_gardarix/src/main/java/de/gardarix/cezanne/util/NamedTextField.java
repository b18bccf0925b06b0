package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JTextField;

/**
 * A text field with a component name, by which styles and tests find it.
 */
@CodeGroup("cezanne-util")
public class NamedTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public NamedTextField() {
		super();
	}

	public NamedTextField(String name, String text, int columns) {
		super(text, columns);
		setName(name);
	}

}
