package de.gardarix.iconbook.view;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Builds the columns of a {@link ListColumnModel} anew when its source list
 * changes.
 */
class ColumnSyncListener implements ListDataListener {

	final ListColumnModel model;

	ColumnSyncListener(ListColumnModel model) {
		this.model = model;
	}

	/**
	 * Every kind of change rebuilds all columns; the range in the event is not used.
	 */
	@Override
	public void intervalAdded(ListDataEvent e) {
		model.syncColumns();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		model.syncColumns();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		model.syncColumns();
	}
}
