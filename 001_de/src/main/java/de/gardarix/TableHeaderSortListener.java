/*
 * Sorts a table when its header is left-clicked. The clicked view column is mapped to a model
 * column, and if the model is a SortableTable and that column is sortable, it becomes the single
 * sort key. Clicking the current primary column flips that key's isVisible flag, while any other
 * column starts with the flag true. Clicks on empty tables are ignored, and clicks on models that
 * aren't SortableTable are ignored with a logged warning.
 */
package de.gardarix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import unnamed.Log;

public class TableHeaderSortListener extends MouseAdapter {

    public void mouseClicked(final MouseEvent e) {

        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        if (!(e.getSource() instanceof JTableHeader)) {
            return;
        }

        JTable table = ((JTableHeader) e.getSource()).getTable();

        // An empty table has nothing to sort, so the keys stay as they are.
        if (table.getRowCount() == 0) {
            return;
        }

        TableModel model = table.getModel();

        if (!(model instanceof SortableTable)) {
            Log.warn(this, warningMessage);
            return;
        }

        SortableTable table2sort = (SortableTable) model;

        // Returns -1 when the click lies outside every column; convertColumnIndexToModel passes -1
        // through, and the check below catches it.
        int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());

        int modelColumn = table.convertColumnIndexToModel(viewColumn);

        if (modelColumn == -1) {
            return;
        }

        if (!table2sort.isColumnSortable(modelColumn)) {
            return;
        }

        ColumnDescriptor existingSortKey = table2sort.getPrimarySortKey();

        if (existingSortKey != null) {
            // For example, with the primary key on column 2 and its flag true, a click on column 2
            // replaces it with column 2 and flag false.
            if (existingSortKey.getColumn() == modelColumn) {
                ColumnDescriptor sortKey_
                        = new ColumnDescriptor(modelColumn, !existingSortKey.isVisible());
                // The new array replaces all keys, so any secondary keys are dropped.
                table2sort.setSortKeys(new ColumnDescriptor[]{sortKey_});
                return;
            }
        }

        // Reached when there is no primary key or a different column was clicked.
        ColumnDescriptor sortKey = new ColumnDescriptor(modelColumn, true);
        table2sort.setSortKeys(new ColumnDescriptor[] {sortKey});
    }

    private static final String warningMessage = decode("");

    /** Decodes an XOR-obfuscated string constant. */
    private static String decode(final String encoded) {
        // Each char is XORed with a key that cycles through five values as the position advances.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
