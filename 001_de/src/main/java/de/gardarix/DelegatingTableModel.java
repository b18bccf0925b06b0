/*
 * Wraps a replaceable TableModel and forwards every TableModel query to it. When no model is set,
 * it answers as an empty table: 0 rows, 0 columns, null values and names, Object.class, and
 * nothing editable. When the wrapped model is swapped, beforeUpdate reports the old rows as
 * deleted and applyValue reports the new rows as inserted. Both also fire a header change, so
 * views rebuild their columns. Events from the wrapped model arrive through tableChanged and are
 * handed to the same event firer.
 */
package de.gardarix;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DelegatingTableModel extends TableModelAdapter implements TableModel {
	private static final long serialVersionUID = 1L;
	
	public DelegatingTableModel() {
		super();
	}
	
	public DelegatingTableModel(TableModel value) {
		super(value);
	}
	
	@Override
	protected EventSource createDelegate() {
		return new TableModelEventFirer(this);
	}
	
	protected TableModelEventFirer getEventHandler() {
		return (TableModelEventFirer) getDelegate();
	}
	
	@Override
	public void addTableModelListener(TableModelListener listener) {
		getDelegate().addListener(listener);
	}
	
	@Override
	public void removeTableModelListener(TableModelListener listener) {
	    getDelegate().removeListener(listener);
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		return getTableModel() == null ? null : getTableModel().getValueAt(row, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (getTableModel() == null) {
			return;
		}
		getTableModel().setValueAt(value, row, column);
	}

	@Override
	public int getRowCount() {
		return getTableModel() == null ? 0 : getTableModel().getRowCount();
	}

	@Override
	public int getColumnCount() {
		return getTableModel() == null ? 0 : getTableModel().getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return getTableModel() == null ? null : getTableModel().getColumnName(column);
	}

	@Override
	public Class getColumnClass(int column) {
		return getTableModel() == null ? Object.class : getTableModel().getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return getTableModel() == null ? false : getTableModel().isCellEditable(rowIndex, columnIndex);
	}
	
	@Override
	protected void beforeUpdate() {
		if (tableModel == null) {
			return;
		}
		
		// The row count is read while the old model is still in place, before super.beforeUpdate
		// runs. This gives the deletion range for that model.
		int count = getRowCount();
		super.beforeUpdate();
		getEventHandler().fireHeaderChanged();
		
		// Example: an old model with 3 rows fires a deletion of rows 0 to 2. An empty model fires
		// only the header change.
		if (count > 0) {
			getEventHandler().fireRowsDeleted(0, count - 1);
		}
	}

	@Override
	protected void applyValue(Object value) {
		// The parent stores the new model first, so getRowCount below counts the new model's rows.
		super.applyValue(value);
		if (tableModel == null) {
			return;
		}

		getEventHandler().fireHeaderChanged();
		int count = getRowCount();
		// Example: a new model with 5 rows fires an insertion of rows 0 to 4.
		if (count > 0) {
			getEventHandler().fireRowsInserted(0, count - 1);
		}
	}
	
	@Override
	protected void tableChanged(TableModelEvent event) {
		// Changes raised by the wrapped model are re-fired to this model's listeners.
		getEventHandler().process(event);
	}
}
