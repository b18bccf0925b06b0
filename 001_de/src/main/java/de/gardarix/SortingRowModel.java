/*
 * Sortable table over a ValueTableModel. It maps view rows to model rows for getValueAt2 and
 * compares cells with the column's comparator; a QuadFunction comparator also receives each row's
 * whole value next to the cell value.
 */
package de.gardarix;

public class SortingRowModel extends SortableTable implements ValueTableModel {
    private static final long serialVersionUID = 1L;

    public SortingRowModel() {
	super();
    }

    public SortingRowModel(ValueTableModel rowModel) {
	super(rowModel);
    }

    protected ValueTableModel getRowModel() {
	return (ValueTableModel) getTableModel();
    }

    public Object getValueAt2(int rowIndex) {
	return getRowModel().getValueAt2(convertRowIndexToModel(rowIndex));
    }

    protected int compareRowsByColumn(int column, int row1, int row2) {
	Object value1, value2;

	ComparatorBase comparator = (ComparatorBase) getComparator(column);

	ValueTableModel rowModel = getRowModel();

	// row1 and row2 are passed directly to the underlying model, without any index conversion.
	value1 = getTableModel().getValueAt(row1, column);
	value2 = getTableModel().getValueAt(row2, column);

	if (comparator instanceof QuadFunction) {
	    Object rowValue1 = rowModel.getValueAt2(row1);
	    Object rowValue2 = rowModel.getValueAt2(row2);

	    return ((QuadFunction) comparator).compare(rowValue1, value1, rowValue2, value2);
	}
	return comparator.compare(value1, value2);
    }
}
