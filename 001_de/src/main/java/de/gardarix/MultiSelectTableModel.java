package de.gardarix;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Handles selections in a multi-selection table for
 * an implementation of {@link ValueTableModel}.
 *  
 */
public class MultiSelectTableModel extends TableSelectionBinder {

	/**
	 * Creates a multi-selection table model.
	 * 
	 * @param table Table to manage.
	 * @param tableModel Virtual table model.
	 * @param selectionModel Selection model for the table.
	 * @param selectionListModel List model of target selection values.
	 * @param initialize Flag passed on to the selection binder.
	 * @param multiSelection Flag to switch the selection model to
	 * 	multiple interval selection.
	 */
	public MultiSelectTableModel(
		JTable table,
		ValueTableModel tableModel,
		ListSelectionModel selectionModel,
		ListDataModel selectionListModel,
		boolean initialize,
		boolean multiSelection)
	{
		super(table, tableModel
			, multiSelection ? multiSelect(selectionModel) : selectionModel
			, selectionListModel, initialize);
	}
	
	protected static ListSelectionModel multiSelect(ListSelectionModel m) {
		m.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		return m;
	}
	
	protected ValueTableModel getTypedModel() {
		return (ValueTableModel)getTableModel();
	}

	@Override
	protected Object keyAt(int rowIndex) {
		ValueTableModel model = getTypedModel();
		if (model == null) return null;
		return model.getValueAt2(rowIndex);
	}

	@Override
	protected Object valueAt(int rowIndex) {
		ValueTableModel model = getTypedModel();
		if (model == null) return null;
		return model.getValueAt2(rowIndex);
	}
}
