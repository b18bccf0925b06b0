package de.gardarix.cezanne.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer of the details view of file choosers: the file pane's own
 * renderer without the focus border of the cell.
 */
public class FileTableCellRenderer implements TableCellRenderer {

    protected final DefaultTableCellRenderer delegate;

    public FileTableCellRenderer(DefaultTableCellRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // hasFocus is forced to false so the focused cell draws no focus border; selection still
        // shows.
        return delegate.getTableCellRendererComponent(table, value, isSelected, false, row, column);
    }
}
