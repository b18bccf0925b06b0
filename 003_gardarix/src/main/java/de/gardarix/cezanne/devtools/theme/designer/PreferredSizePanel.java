/*
 * Panel whose preferred size comes from the designer's computePreferredSize on every query, and
 * whose minimum size equals it, so layouts cannot shrink the panel below that size.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class PreferredSizePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final CezanneThemeDesigner designer;

	PreferredSizePanel (final CezanneThemeDesigner designer, final LayoutManager layout) {
		super (layout);
		this.designer = designer;
	}

	@Override
	public Dimension getPreferredSize() {
		return designer.computePreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
