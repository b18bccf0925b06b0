package de.gardarix;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Makes an {@link AbstractSelectionBinder} reconcile the selection when the
 * list model of its view changes.
 */
public class DataChangeListener implements ListDataListener {

	final AbstractSelectionBinder owner;

	protected DataChangeListener(AbstractSelectionBinder owner) {
		this.owner = owner;
	}

	@Override
	public void intervalAdded(ListDataEvent event) {
		// All three kinds of change are handed on unchanged to the same method of the owner.
		owner.handleEvent(event);
	}

	@Override
	public void intervalRemoved(ListDataEvent event) {
		owner.handleEvent(event);
	}

	@Override
	public void contentsChanged(ListDataEvent event) {
		owner.handleEvent(event);
	}
}
