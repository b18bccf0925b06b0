package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane with a component name, by which styles and tests find it.
 */
@CodeGroup("cezanne-util")
public class NamedScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public NamedScrollPane(String name, Component view, int verticalPolicy, int horizontalPolicy) {
		super(view, verticalPolicy, horizontalPolicy);
		setName(name);
	}

}
