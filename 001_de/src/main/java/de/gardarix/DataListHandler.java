package de.gardarix;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Filters a {@link TransformingFilteredListModel} again when the data it filters by changes.
 */
public class DataListHandler implements ListDataListener {

	protected final TransformingFilteredListModel owner;

	public DataListHandler(TransformingFilteredListModel owner) {
		this.owner = owner;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		// Any change filters the whole list again, not just the changed interval.
		owner.refresh();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		owner.refresh();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		owner.refresh();
	}
}
