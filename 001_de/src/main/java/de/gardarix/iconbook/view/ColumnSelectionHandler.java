/*
 * Keeps the chosen icon collection in step with the table's column selection, storing the
 * identifier of the lowest selected column once a selection change settles.
 */
package de.gardarix.iconbook.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds the icon of the selected column as the chosen icon collection.
 */
class ColumnSelectionHandler implements ListSelectionListener {

	final IconBookTableModel model;

	ColumnSelectionHandler(IconBookTableModel model) {
		this.model = model;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		int index = model.getColumnModel().getSelectionModel().getMinSelectionIndex();
		// With no selection the index is -1; either that or an index past the last column stores
		// null.
		Object identifier = index < 0 || index >= model.getColumnModel().getColumnCount() ? null
				: model.getColumnModel().getColumn(index).getIdentifier();
		IconBookTableModel.getIconCollection(model).setValue(identifier);
	}
}
