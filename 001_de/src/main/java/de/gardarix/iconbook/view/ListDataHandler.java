package de.gardarix.iconbook.view;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Drops the chosen icon collection of the table when its icon list changes.
 */
class ListDataHandler implements ListDataListener {

	final IconBookTableModel model;

	ListDataHandler(IconBookTableModel model) {
		this.model = model;
	}

	/**
	 * Added items leave the chosen collection as it is.
	 */
	@Override
	public void intervalAdded(ListDataEvent e) {
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		// A removal, like any content change, clears the chosen collection.
		IconBookTableModel.getIconCollection(model).setValue(null);
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		IconBookTableModel.getIconCollection(model).setValue(null);
	}
}
