/*
 * Compares two table rows across the sort keys of a SortableTable. The constructor copies each key
 * column into a ColumnData and fetches that column's comparator and direction. Later comparisons
 * therefore read the copies, not the live model.
 */
package de.gardarix;

public class RowComparator {
    protected SortableTable model;
    protected int keyCount;
    protected ColumnData[] columnValues;
    protected ComparatorBase[] comparators;
    protected int[] directions;

    public RowComparator(SortableTable model) {
        super();

        this.model = model;

        ColumnDescriptor[] descriptors = this.model.getSortKeys();

        keyCount = descriptors.length;

        columnValues = new ColumnData[keyCount];
        comparators = new ComparatorBase[keyCount];
        directions = new int[keyCount];

        for (int i = 0; i < keyCount; i++) {
            int column = descriptors[i].getColumn();
            columnValues[i] = new ColumnData(this.model.getTableModel(), column);
            comparators[i] = (ComparatorBase) this.model.getComparator(column);
            // A visible descriptor gives 1 and any other gives -1, which flips the sign of that
            // key's result.
            directions[i] = descriptors[i].isVisible() ? 1 : -1;
        }
    }

    public int compareRows(int i, int j) {
        // The first key with a nonzero result decides. If key 0 is equal and key 1 gives -2 with
        // direction -1, the result is 2; if all keys are equal, it returns 0.
        for (int c = 0; c < keyCount; c++) {
            ColumnData data = columnValues[c];
            int result = comparators[c].compare(data.getValue(i), data.getValue(j));

            if (result != 0) {
                return result * directions[c];
            }
        }

        return 0;
    }
}
