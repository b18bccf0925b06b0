package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A transparent container of a title pane that lays out its components in a
 * row and takes the free space beside the title.
 */
@CodeGroup("cezanne-core")
public class CezanneGlue extends JPanel {
	private static final long serialVersionUID = 1L;

	protected final CezanneTitlePaneMarker titlePane;

	public CezanneGlue(CezanneTitlePaneMarker titlePane, String name) {
		this.titlePane = titlePane;
		// BoxLayout needs the container it lays out, so it is created here rather than passed in;
		// children form one row.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Transparent so the title pane's own background shows between and behind the components.
		setOpaque(false);
		setName(name);
	}

	public CezanneTitlePaneMarker getTitlePane() {
		return titlePane;
	}
}
