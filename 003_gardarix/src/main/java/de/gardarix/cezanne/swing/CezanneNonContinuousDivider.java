package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

/**
 * The divider a split pane without continuous layout shows while the divider is dragged, painted as the divider
 * region of the split pane UI.
 */
@CodeGroup("cezanne-core")
public class CezanneNonContinuousDivider extends Component {

	private static final long serialVersionUID = 1L;

	protected final CezanneSplitPaneUI paneUI;

	public CezanneNonContinuousDivider(CezanneSplitPaneUI ui) {
		this.paneUI = ui;
	}

	@Override
	public void paint(Graphics g) {
		// Paints nothing while the UI has no drag painter.
		SplitPaneDivider painter = paneUI.getDragPainter();
		if (painter != null) {
			painter.paintDivider(g, 0, 0, getWidth(), getHeight());
		}
	}

}
