package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JSeparator;

/**
 * A separator with a component name, by which styles and tests find it.
 */
@CodeGroup("cezanne-util")
public class NamedSeparator extends JSeparator {

	private static final long serialVersionUID = 1L;

	public NamedSeparator(String name, int orientation) {
		super(orientation);
		setName(name);
	}

}
