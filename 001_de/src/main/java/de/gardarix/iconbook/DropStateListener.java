/*
 * Waits for a property change whose new value is Boolean.TRUE, then schedules a
 * DeferredOwnerAction built on this listener.
 */
package de.gardarix.iconbook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Starts the export once the drop state turns true.
 */
class DropStateListener extends AppOwner implements PropertyChangeListener {

	DropStateListener(IconBookApp app) {
		super(app);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// False and null values are ignored, and invokeLater runs the action on the event dispatch
		// thread after the current event.
		if (Boolean.TRUE.equals(evt.getNewValue()))
			SwingUtilities.invokeLater(new DeferredOwnerAction(this));
	}
}
