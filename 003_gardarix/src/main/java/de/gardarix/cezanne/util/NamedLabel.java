package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JLabel;

/**
 * A label with a component name, by which styles and tests find it.
 */
@CodeGroup("cezanne-util")
public class NamedLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public NamedLabel(String name, String text) {
		super(text);
		setName(name);
	}

}
