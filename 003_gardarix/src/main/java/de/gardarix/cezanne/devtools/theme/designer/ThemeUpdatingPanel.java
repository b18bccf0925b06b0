/*
 * Makes the designer run refreshTheme whenever Swing updates this panel's UI.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import javax.swing.JPanel;

class ThemeUpdatingPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final CezanneThemeDesigner designer;

	ThemeUpdatingPanel (final CezanneThemeDesigner designer) {
		this.designer = designer;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// JPanel's constructor already calls updateUI before designer is assigned, so the null
		// check is needed.
		if (designer != null) {
			designer.refreshTheme();
		}
	}
}
