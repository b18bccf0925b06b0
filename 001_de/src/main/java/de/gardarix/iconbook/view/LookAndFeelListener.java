package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Updates the info dialog of the view, which is kept over a change of the
 * look and feel, when the look and feel changes.
 */
class LookAndFeelListener implements PropertyChangeListener {

	final IconBookView view;

	LookAndFeelListener(IconBookView view) {
		this.view = view;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only look and feel changes count. The dialog is updated on its own and skipped while it
		// is null.
		if ("lookAndFeel".equals(evt.getPropertyName()) && view.infoDialog != null)
			SwingUtilities.updateComponentTreeUI(view.infoDialog);
	}
}
