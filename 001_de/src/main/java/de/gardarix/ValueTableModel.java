package de.gardarix;

import javax.swing.table.TableModel;

public interface ValueTableModel extends TableModel {

	/**
	 * Returns the value for the given row.
	 */
	Object getValueAt2(int row);
}
