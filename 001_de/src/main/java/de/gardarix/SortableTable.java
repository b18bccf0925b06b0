/*
 * Wraps a table model and shows its rows in sorted order through a view-to-model index array,
 * while columns pass through unchanged. Sort keys name columns, and each key's isVisible flag
 * keeps or flips the sign of its comparison. Setting the keys rebuilds the index through a
 * pluggable folding strategy that is given this table as its operator. compareRows compares cell
 * values with per-column comparators, which are fetched lazily from a handler registry by column
 * class or by the column's first non-null value. Changes in the wrapped model clear the comparator
 * cache and re-sort, and sort-key changes are announced as property change events.
 */
package de.gardarix;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;
import com.jgoodies.binding.beans.Observable;

import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SortableTable extends DelegatingTableModel implements RowOrdering, Observable {

    private static final long serialVersionUID = 1L;

    /**
     * Source of per-column comparators; replacing it through setComparatorFactory discards the
     * cached comparators and re-sorts.
     */
    protected HandlerRegistry factory;

    /**
     * Null until first read; getSortKeys turns null into an empty array, which means unsorted.
     */
    protected ColumnDescriptor[] sortKeys;

    /**
     * Cache with one slot per column. getComparator fills slots on demand, and rebuildComparators
     * drops the whole cache.
     */
    protected ValueAcceptor[] columnComparators;

    /**
     * Maps each view row to a wrapped-model row. For example, {2, 0, 1} shows model row 2 first.
     */
    protected int[] viewToModel;

    protected IntFolder sortStrategy;

    protected boolean sortingEnabled;

    /**
     * Set only while updateRowMapping runs the strategy with sorting enabled. compareRows
     * delegates to it during that window, and it is cleared afterwards.
     */
    protected RowComparator pendingSorter;

    /**
     * Null means every column is sortable. It is created on the first setColumnSortable call and
     * dropped after a whole-table change.
     */
    protected boolean[] columnSortable;

    protected ExtendedPropertyChangeSupport propertyChangeSupport;

    private static final String propertyName = decode("");

    public SortableTable() {
        this(new HandlerRegistry());
    }

    public SortableTable(HandlerRegistry factory) {
        initFactory(factory);
    }

    public SortableTable(TableModel model) {
        this(model, new HandlerRegistry());
    }

    public SortableTable(TableModel model, HandlerRegistry factory) {
        super(model);
        initFactory(factory);
    }

    protected void initFactory(HandlerRegistry factory) {
        setComparatorFactory(factory);
    }

    /**
     * Allocates an empty comparator cache for the current column count, then recomputes the row
     * mapping and fires an all-rows-changed event.
     */
    public void setComparatorFactory(HandlerRegistry factory) {
        this.factory = factory;
        rebuildComparators();
        updateSort(false);
    }

    /**
     * Null array means no column was ever restricted, so every column reports sortable.
     */
    public boolean isColumnSortable(int column) {
        if (this.columnSortable == null) {
            return true;
        }
        return this.columnSortable[column];
    }

    /**
     * The array is sized to the column count at first use, so a column index at or beyond that
     * count throws ArrayIndexOutOfBoundsException.
     */
    public void setColumnSortable(int column, boolean isSortable) {
        if (this.columnSortable == null) {
            this.columnSortable = new boolean[getColumnCount()];
            Arrays.fill(this.columnSortable, true);
        }
        this.columnSortable[column] = isSortable;
    }

    @Override
    protected TableModelListener createTableModelListener() {
        return new GuardedTableListener(this);
    }

    /**
     * Creates the default strategy on first use, and setSortStrategy hands this table to it
     * through setOperator.
     */
    public IntFolder getSortStrategy() {
        if (this.sortStrategy == null) {
            setSortStrategy(createSortStrategy());
        }
        return this.sortStrategy;
    }

    public void setSortStrategy(IntFolder sortStrategy) {
        this.sortStrategy = sortStrategy;
        this.sortStrategy.setOperator(this);
    }

    protected IntFolder createSortStrategy() {
        return new DefaultIndexProvider();
    }

    /**
     * Any runtime failure, such as an index out of range or a mapping not yet built, returns -1
     * instead of propagating.
     */
    public int convertRowIndexToModel(int index) {
        try {
            return this.viewToModel[index];
        } catch (RuntimeException error) {
            return -1;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows are translated through the mapping; column indices pass straight through.
        return getTableModel().getValueAt(convertRowIndexToModel(rowIndex), columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        getTableModel().setValueAt(value, convertRowIndexToModel(rowIndex), columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return getTableModel().isCellEditable(convertRowIndexToModel(rowIndex), columnIndex);
    }

    @Override
    protected void beforeUpdate() {
        // Drops the cached comparators in addition to the superclass work.
        super.beforeUpdate();
        rebuildComparators();
    }

    @Override
    protected void applyValue(Object value) {
        super.applyValue(value);
        rebuildComparators();
        updateSort(true);
    }

    @Override
    protected void tableChanged(TableModelEvent e) {
        boolean fullChange = true;
        rebuildComparators();
        // A first row of -1 is TableModelEvent.HEADER_ROW, which Swing uses for structure changes.
        // Such an event, or a null one, re-sorts as a new model and forgets the per-column
        // sortable flags. Row-level events re-sort and refresh all rows.
        if (e != null) {
            fullChange = e.getFirstRow() == -1;
        }
        updateSort(fullChange);
        if (fullChange) {
            this.columnSortable = null;
        }
    }

    /**
     * Only allocates an empty cache sized to the current column count; comparators are recreated
     * on demand.
     */
    protected void rebuildComparators() {
        this.columnComparators = new ValueAcceptor[getColumnCount()];
    }

    /**
     * Saves the event handler's current delegate and puts it back after the events are fired, so
     * whatever the remap or the listeners set there does not outlast this call.
     */
    protected void updateSort(boolean newModel) {
        ValueHolder3 nested = getEventHandler().getDelegate();
        updateRowMapping();
        if (newModel) {
            getEventHandler().fireHeaderChanged();
            if (TableModelAdapter.suppressEvents) {
                getEventHandler().fireAllChanged();
            }
        } else {
            getEventHandler().fireAllChanged();
        }
        getEventHandler().setDelegate(nested);
    }

    /**
     * Used when only the sign of a single key changes, so the current order is flipped rather than
     * sorted again. An empty table returns without firing.
     */
    protected void reverseSort() {
        if (getRowCount() == 0) {
            return;
        }
        reverseRows();
        getEventHandler().fireAllChanged();
    }

    public ColumnDescriptor[] getSortKeys() {
        if (this.sortKeys == null) {
            this.sortKeys = new ColumnDescriptor[0];
        }
        return this.sortKeys;
    }

    /**
     * The same single column with the same isVisible flag returns without any event. The same
     * single column with a flipped flag reverses the current order. Any other key set re-sorts
     * fully. newKeys must not be null.
     */
    public void setSortKeys(ColumnDescriptor[] newKeys) {
        boolean wasSuppressingEvents = TableModelAdapter.suppressEvents;
        boolean findUpdate = false;
        ColumnDescriptor[] oldKeys = getSortKeys();
        if (oldKeys.length == 1 && newKeys.length == 1 && oldKeys[0].getColumn() == newKeys[0].getColumn()) {
            if (oldKeys[0].isVisible() == newKeys[0].isVisible()) {
                return;
            }
            findUpdate = true;
        }
        // Clones the array, so later writes to the caller's array do not change the stored keys.
        this.sortKeys = newKeys.clone();
        if (findUpdate) {
            reverseSort();
            if (wasSuppressingEvents) {
                updateSort(false);
            }
        } else {
            updateSort(false);
        }
        // The clone is always a new array, and arrays compare by identity, so this event is not
        // dropped as an equal value.
        getPropertyChangeSupport().firePropertyChange(propertyName, oldKeys, this.sortKeys);
        if (DebugConfig.enabled != 0) {
            TableModelAdapter.suppressEvents = !wasSuppressingEvents;
        }
    }

    /**
     * Returns null when the table is unsorted.
     */
    public ColumnDescriptor getPrimarySortKey() {
        ColumnDescriptor[] sks = getSortKeys();
        if (sks.length == 0) {
            return null;
        }
        return sks[0];
    }

    public ColumnDescriptor getSortKeyForColumn(int column) {
        boolean wasSuppressingEvents = TableModelAdapter.suppressEvents;
        ColumnDescriptor[] sks = getSortKeys();
        for (int i = 0; i < sks.length; i++) {
            if (sks[i].getColumn() == column) {
                return sks[i];
            }
            if (wasSuppressingEvents) {
                return null;
            }
        }
        return null;
    }

    protected void reverseRows() {
        boolean wasSuppressingEvents = TableModelAdapter.suppressEvents;
        int max = this.viewToModel.length / 2;
        int k = this.viewToModel.length - 1;
        for (int i = 0; i < max; i++) {
            int temp = this.viewToModel[i];
            this.viewToModel[i] = this.viewToModel[k];
            this.viewToModel[k] = temp;
            k--;
            if (wasSuppressingEvents) {
                return;
            }
        }
    }

    /**
     * Fills the cache slot on first use. A null from createComparator is not stored, so it is
     * requested again on the next call.
     */
    public ValueAcceptor getComparator(int column) {
        if (this.columnComparators[column] == null) {
            this.columnComparators[column] = createComparator(column);
        }
        return this.columnComparators[column];
    }

    /**
     * Returns null when there is no wrapped model. Otherwise the column class, or the first
     * non-null cell value, selects a handler from the registry.
     */
    protected ValueAcceptor createComparator(int column) {
        boolean wasSuppressingEvents = TableModelAdapter.suppressEvents;
        if (getTableModel() == null) {
            return null;
        }
        int size = getRowCount();
        Class columnType = getColumnClass(column);
        if (columnType == null) {
            columnType = Object.class;
        }
        // Use the first non-null cell value as an example of the column's contents.
        Object example = null;
        int i = 0;
        while (i < size && example == null) {
            if (wasSuppressingEvents) {
                break;
            }
            example = getTableModel().getValueAt(i, column);
            i++;
        }
        // Refines a generic column type from its data. For example, a column declared as Object
        // that holds Integer values gets the handler for Integer.
        if (columnType == Object.class && example != null) {
            columnType = example.getClass();
        }
        return this.factory.findHandler(columnType, example);
    }

    /**
     * With no columns the mapping is left as it is, and with no sort keys it becomes the identity
     * order. Otherwise the strategy folds the previous mapping into a new one for the current row
     * count.
     */
    protected void updateRowMapping() {
        if (getColumnCount() == 0) {
            return;
        }
        if (getSortKeys().length == 0) {
            resetRowMapping();
            return;
        }
        if (this.sortingEnabled) {
            this.pendingSorter = new RowComparator(this);
        }
        this.viewToModel = getSortStrategy().fold(this.viewToModel, getRowCount());
        this.pendingSorter = null;
    }

    /**
     * Reuses the existing array when its length still matches the row count.
     */
    protected void resetRowMapping() {
        boolean wasSuppressingEvents = TableModelAdapter.suppressEvents;
        int size = getRowCount();
        if (this.viewToModel == null || this.viewToModel.length != size) {
            this.viewToModel = new int[size];
        }
        for (int i = 0; i < size; i++) {
            this.viewToModel[i] = i;
            if (wasSuppressingEvents) {
                return;
            }
        }
    }

    /**
     * Keys are tried in order and the first non-zero result wins, with its sign flipped when that
     * key's isVisible is false. For example, with keys on columns 2 then 0, column 0 is only
     * consulted when column 2 ties. Ties on every key return 0.
     */
    @Override
    public int compareRows(int row1, int row2) {
        boolean wasSuppressingEvents = TableModelAdapter.suppressEvents;
        if (this.pendingSorter != null) {
            return this.pendingSorter.compareRows(row1, row2);
        }
        int result = 0;
        ColumnDescriptor[] sks = getSortKeys();
        for (int i = 0; i < sks.length; i++) {
            result = compareRowsByColumn(sks[i].getColumn(), row1, row2);
            if (wasSuppressingEvents) {
                return result;
            }
            if (result != 0) {
                return sks[i].isVisible() ? result : -result;
            }
            if (wasSuppressingEvents) {
                return result;
            }
        }
        return result;
    }

    /**
     * Reads the wrapped model directly, so row1 and row2 are model indices, not view indices.
     */
    protected int compareRowsByColumn(int column, int row1, int row2) {
        TableModel tm = getTableModel();
        Object o1 = tm.getValueAt(row1, column);
        Object o2 = tm.getValueAt(row2, column);
        return getComparator(column).compare(o1, o2);
    }

    public void setSortingEnabled(boolean sortingEnabled) {
        this.sortingEnabled = sortingEnabled;
    }

    /**
     * Created lazily, with this table as the event source.
     */
    protected ExtendedPropertyChangeSupport getPropertyChangeSupport() {
        if (this.propertyChangeSupport == null) {
            this.propertyChangeSupport = new ExtendedPropertyChangeSupport(this);
        }
        return this.propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        getPropertyChangeSupport().addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        getPropertyChangeSupport().removePropertyChangeListener(l);
    }

    // Restores the text of an encoded string constant (XOR with a repeating five-value key).
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
