/*
 * Forwards five window events (activation, deactivation, state change, iconify and deiconify)
 * unchanged to the owning title pane UI's handleWindowEvent; opening and closing events keep
 * WindowAdapter's empty defaults.
 */
package de.gardarix.cezanne.swing.rootpane;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the activation and state changes of the window on to its title pane UI.
 */
class WindowStateListener extends WindowAdapter {

	/**
	 * Receives every forwarded event; set once and never cleared.
	 */
	final CezanneWindowTitlePaneUI owner;

	WindowStateListener(final CezanneWindowTitlePaneUI owner) {
		this.owner = owner;
	}

	@Override
	public void windowActivated(final WindowEvent e) {
		owner.handleWindowEvent(e);
	}

	@Override
	public void windowDeactivated(final WindowEvent e) {
		owner.handleWindowEvent(e);
	}

	@Override
	public void windowStateChanged(final WindowEvent e) {
		owner.handleWindowEvent(e);
	}

	@Override
	public void windowIconified(final WindowEvent e) {
		owner.handleWindowEvent(e);
	}

	@Override
	public void windowDeiconified(final WindowEvent e) {
		owner.handleWindowEvent(e);
	}
}
