/*
 * Adapts the selection binder to a JTable, taking the row count from its TableModel and scrolling
 * through the table; keyAt and valueAt stay abstract.
 */
package de.gardarix;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public abstract class TableSelectionBinder extends AbstractSelectionBinder {
	
	protected JTable table;
	protected TableModel tableModel;

	public TableSelectionBinder(JTable table, TableModel tableModel, 
			ListSelectionModel selectionModel, ListDataModel listModel,
			boolean updateOnEqual) {
		super(selectionModel, listModel, updateOnEqual);
		this.table = table;
		this.tableModel = tableModel;
		getTableModel().addTableModelListener(new TableDataListener(this));
		// synchronize runs only after both fields are set, since it reads rows and may scroll.
		synchronize();
		if (DebugConfig.enabled != 0) {
			debugDepth++;
		}
	}
	
	protected JTable getTable() {
		return table;
	}

	protected TableModel getTableModel() {
		return tableModel;
	}

	@Override
	protected int getSize2() {
		TableModel model = getTableModel();
		// A missing table model counts as zero rows.
		return (model == null ? 0 : model.getRowCount());
	}

	@Override
	protected void scrollToRow(int index) {
		JTable treeTable = getTable();
		if (treeTable == null) {
			return;
		}
		Rectangle rect = treeTable.getCellRect(index, 0, true);
		// Keeping the visible x scrolls only vertically.
		rect.x = treeTable.getVisibleRect().x;
		treeTable.scrollRectToVisible(rect);
	}
	
}
