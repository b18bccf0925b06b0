/*
 * Calls refresh on its ListValueModel for every kind of list data event, whether intervals were
 * added, removed or changed, and ignores the event's indexes.
 */
package de.gardarix.iconbook.view;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Refreshes a {@link ListValueModel} when its items change.
 */
class RefreshEventHandler implements ListDataListener {

	final ListValueModel model;

	RefreshEventHandler(ListValueModel model) {
		this.model = model;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		model.refresh();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		model.refresh();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		model.refresh();
	}
}
