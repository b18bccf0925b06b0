/*
 * Copies one column of a table model into an array once, at construction, so later reads never
 * touch the model.
 */
package de.gardarix;

import javax.swing.table.TableModel;

public class ColumnData {

    protected Object[] values;

    public ColumnData(TableModel model, int column) {
	super();
	int length = model.getRowCount();
	values = new Object[length];

	for (int i = 0; i < length; i++) {
	    values[i] = model.getValueAt(i, column);
	}
    }

    /**
     * The index must be below the row count at construction time; otherwise the array access
     * throws.
     */
    public Object getValue(int index) {
	return values[index];
    }
}
