package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Shows the about box of the view when the choice state turns true.
 */
class ChoiceStateListener implements PropertyChangeListener {

	final IconBookView view;

	ChoiceStateListener(IconBookView view) {
		this.view = view;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only a new value of Boolean.TRUE acts; false and null are ignored.
		if (Boolean.TRUE.equals(evt.getNewValue()))
			view.showAboutBox();
	}
}
