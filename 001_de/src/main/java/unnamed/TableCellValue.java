/*
 * Table cell that also records a column value from the table model each time initTableCell runs.
 */
package unnamed;

import de.gardarix.DebugConfig;
import de.gardarix.ValueTableModel;

import javax.swing.JTable;

/**
 * Extends EditableTableCell with a value taken from the table model
 * for the cell's column.
 */
public class TableCellValue extends EditableTableCell implements CellValueHolder
{
    @Override
    public void initTableCell(JTable aTable, Object aValue, int aColumn, int aRow, boolean aSelected, boolean aEditable)
    {
        int count = EditableCell.instanceCount;
        super.initTableCell(aTable, aValue, aColumn, aRow, aSelected, aEditable);
        // The model must be a ValueTableModel or the cast throws ClassCastException; with a
        // negative column no value is read, and cellValue keeps whatever an earlier call stored.
        ValueTableModel tm = (ValueTableModel)aTable.getModel();
		if (aColumn >= 0) {
			setCellValue(tm.getValueAt2(aColumn));
		}
        if (DebugConfig.enabled != 0)
        {
        	count++;
        	EditableCell.instanceCount = count;
        }
    }

    public Object getCellValue() {
        return cellValue;
    }

    public void setCellValue(Object cellValue) {
        this.cellValue = cellValue;
    }

    protected Object cellValue;

}
