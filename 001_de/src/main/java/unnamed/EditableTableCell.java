/*
 * Adds a column and a row to an editable cell; initTableCell passes the table to initCell as the
 * component, then stores both indices without checking them.
 */
package unnamed;

import javax.swing.JTable;

public class EditableTableCell extends EditableCell
{
    public void initTableCell(JTable aTable, Object aValue, int aColumn, int aRow, boolean aSelected, boolean aEditable)
    {
        super.initCell(aTable, aValue, aSelected, aEditable);
        setColumn(aColumn);
        setRow(aRow);
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    protected int column;

    protected int row;
}
