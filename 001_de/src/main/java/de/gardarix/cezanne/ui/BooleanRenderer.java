/*
 * Renders each boolean table cell with one shared, centered check box that is set up again on
 * every call.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the boolean cells of a table as centered check boxes.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer, UIResource {

    private static final long serialVersionUID = 1L;

    public BooleanRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Both branches set the colors because one instance paints every cell, so a selected row's
        // colors would otherwise carry over to the next cell.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // A null value shows as unchecked.
        setSelected(value != null && ((Boolean) value).booleanValue());
        return this;
    }
}
