/*
 * Sends all three ListDataListener callbacks, unchanged, to the owner's onDataChanged. The owner
 * therefore handles additions, removals and changes in one method and must tell them apart by the
 * event's type.
 */
package de.gardarix;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Passes the changes of the list to an {@link AbstractSelectionBinder}.
 */
public class DataListener implements ListDataListener {

	final AbstractSelectionBinder owner;

	protected DataListener(AbstractSelectionBinder owner) {
		this.owner = owner;
	}

	@Override
	public void intervalAdded(ListDataEvent event) {
		owner.onDataChanged(event);
	}

	@Override
	public void intervalRemoved(ListDataEvent event) {
		owner.onDataChanged(event);
	}

	@Override
	public void contentsChanged(ListDataEvent event) {
		owner.onDataChanged(event);
	}
}
