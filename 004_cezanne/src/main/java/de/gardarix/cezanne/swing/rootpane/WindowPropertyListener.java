package de.gardarix.cezanne.swing.rootpane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes the property changes of the window on to its title pane UI.
 */
class WindowPropertyListener implements PropertyChangeListener {

	final CezanneWindowTitlePaneUI owner;

	WindowPropertyListener(final CezanneWindowTitlePaneUI owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Every property change is passed on unfiltered; the owner decides which property names
		// matter.
		owner.handlePropertyChange(evt);
	}
}
