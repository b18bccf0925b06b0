package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * A popup menu with a component name, by which styles and tests find it, shown for the given invoker.
 */
@CodeGroup("cezanne-util")
public class NamedPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	public NamedPopupMenu(String name, Component invoker) {
		setName(name);
		setInvoker(invoker);
	}

}
