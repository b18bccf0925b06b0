package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel with a component name, by which the look and feel finds its style.
 */
@CodeGroup("cezanne-util")
public class BasePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public BasePanel(String name, LayoutManager layout) {
		// Double-buffered by default.
		this(name, layout, true);
	}

	/**
	 * @param name the component name, not set if <code>null</code>
	 */
	public BasePanel(String name, LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		// A null name is skipped, so the component name stays as it was.
		if (name != null) {
			setName(name);
		}
	}
}
