/*
 * Follows whichever table model a value model holds and keeps one listener registered on it.
 * beforeUpdate unregisters the listener from the current table model and clears it, and applyValue
 * registers it on a new non-null value. Subclasses handle the table events in tableChanged.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Wraps a value model that holds a table model.
 * 
 * Registers a listener on the current table model and passes its events to
 * tableChanged.
 * 
 * 
 * 
 * 
 */
public abstract class TableModelAdapter extends AbstractValueEditor {

    protected TableModel tableModel;

    protected TableModelListener tableModelListener;

    public TableModelAdapter() {
        this(new ValueHolder());
    }

    public TableModelAdapter(TableModel table) {
        this(new ValueHolder(table));
    }

    public TableModelAdapter(ValueModel table) {
        super(table);
    }

    protected TableModelListener getTableModelListener() {
        // Created once and reused, so the instance removed in beforeUpdate is the one added in
        // applyValue; a fresh instance would not be found on removal.
        if (tableModelListener == null) {
            tableModelListener = createTableModelListener();
        }
        return tableModelListener;
    }

    protected TableModelListener createTableModelListener() {
        return new TableModelForwarder(this);
    }

    public static boolean suppressEvents = false;

    protected abstract void tableChanged(TableModelEvent event);

    public TableModel getTableModel() {
        return tableModel;
    }

    /**
     * Disconnect from the table models.
     */

    @Override
    protected void beforeUpdate() {
        // With no current table model there is no listener to remove.
        if (tableModel == null)
            return;
        tableModel.removeTableModelListener(getTableModelListener());
        tableModel = null;
    }

    @Override
    protected void applyValue(Object value) {
        // A null value leaves tableModel null with no listener registered.
        if (value == null)
            return;
        tableModel = (TableModel) value;
        tableModel.addTableModelListener(getTableModelListener());
    }

}
