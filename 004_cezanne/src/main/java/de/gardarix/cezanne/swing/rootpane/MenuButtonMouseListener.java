package de.gardarix.cezanne.swing.rootpane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Opens and closes the system menu when the menu button of the title pane is pressed.
 */
class MenuButtonMouseListener extends MouseAdapter {

	final CezanneWindowTitlePaneUI owner;

	MenuButtonMouseListener(final CezanneWindowTitlePaneUI owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// A second press within a double click has a click count of 2, so it is ignored and does
		// not toggle the menu straight back.
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
			owner.togglePopupMenu();
		}
	}
}
