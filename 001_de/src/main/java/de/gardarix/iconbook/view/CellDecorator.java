package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;

/**
 * Shows the separate window of the detail view while its fields are edited.
 */
class CellDecorator implements PropertyChangeListener {

	final DefaultCardKeyProvider provider;
	final JFrame frame;

	CellDecorator(DefaultCardKeyProvider provider, JFrame frame) {
		this.provider = provider;
		this.frame = frame;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only Boolean.TRUE shows the window; false, null or any other value hides it.
		frame.setVisible(Boolean.TRUE.equals(evt.getNewValue()));
	}
}
