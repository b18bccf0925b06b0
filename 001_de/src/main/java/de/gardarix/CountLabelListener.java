/*
 * Recounts the list when a watched property changes to anything but true: propertyChange calls
 * source.fireValueChanged, which passes the current size on to that size model's listeners.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * Updates the count label of a {@link FieldToolBar} after each run of its model.
 */
public class CountLabelListener implements PropertyChangeListener {

	protected final FieldToolBar toolBar;

	protected final ListPresentationModel model;

	protected final JLabel label;

	protected final ListSizeModel source;

	public CountLabelListener(FieldToolBar toolBar, ListPresentationModel model, JLabel label, ListSizeModel source) {
		this.toolBar = toolBar;
		this.model = model;
		this.label = label;
		this.source = source;
	}

	public PropertyChangeListener createListener() {
		// Returns this same instance, so each call hands out one shared listener.
		return this;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Boolean.TRUE is skipped; false, null or any other new value triggers the recount.
		if (!Boolean.TRUE.equals(evt.getNewValue())) {
			source.fireValueChanged();
		}
	}
}
