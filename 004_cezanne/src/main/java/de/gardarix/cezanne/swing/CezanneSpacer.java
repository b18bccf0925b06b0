package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * An empty, transparent component that keeps space free in a title pane.
 */
@CodeGroup("cezanne-core")
public class CezanneSpacer extends JComponent {
	private static final long serialVersionUID = 1L;

	protected final CezanneTitlePaneMarker titlePane;

	public CezanneSpacer(CezanneTitlePaneMarker titlePane, String name) {
		this.titlePane = titlePane;
		// Paints nothing, so it must stay non-opaque or Swing would expect it to fill its bounds.
		setOpaque(false);
		setName(name);
	}

	public CezanneTitlePaneMarker getTitlePane() {
		return titlePane;
	}
}
