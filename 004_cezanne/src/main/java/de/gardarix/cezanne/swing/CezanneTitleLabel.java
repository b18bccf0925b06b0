/*
 * A JLabel that shows a title pane's title and keeps a reference to that pane, so code holding
 * only the label can reach it.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JLabel;

/**
 * The label showing the title in a title pane.
 */
@CodeGroup("cezanne-core")
public class CezanneTitleLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	protected final CezanneTitlePaneMarker titlePane;

	/**
	 * The pane is stored as given, with no null check, and the name is set only after super(text)
	 * has built the label.
	 */
	public CezanneTitleLabel(CezanneTitlePaneMarker titlePane, String name, String text) {
		super(text);
		this.titlePane = titlePane;
		setName(name);
	}

	public CezanneTitlePaneMarker getTitlePane() {
		return titlePane;
	}
}
