package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A component at the leading end of the tab area of a JIDE tabbed pane; its preferred size sets the size of the
 * navigation buttons, and it lays out its own content again after the tabbed pane was laid out.
 */
@CodeGroup("cezanne-jide")
public class TabLeadingComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	public TabLeadingComponent() {
		// Not opaque, so the tab area shows through.
		setOpaque(false);
	}

	public TabLeadingComponent(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}

	/**
	 * Called after the tabbed pane was laid out.
	 */
	public void afterLayout() {
		// Lays out the content again with the size the tabbed pane gave it.
		doLayout();
	}

}
