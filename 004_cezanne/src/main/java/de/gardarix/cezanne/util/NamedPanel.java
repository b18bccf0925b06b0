package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
 * A panel with a component name, by which the look and feel finds its style.
 */
@CodeGroup("cezanne-util")
public class NamedPanel extends BasePanel {
	private static final long serialVersionUID = 1L;

	public NamedPanel(String name) {
		// FlowLayout when no layout is given. A null name leaves the component name unset.
		this(name, new FlowLayout());
	}

	public NamedPanel(String name, LayoutManager layout) {
		super(name, layout);
	}
}
