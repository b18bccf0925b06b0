package de.gardarix.cezanne.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of a table as text; with alternate rows on, every
 * second unselected row gets a slightly darker background.
 */
public class ObjectRenderer extends DefaultTableCellRenderer.UIResource {

    private static final long serialVersionUID = 1L;

    protected final boolean alternateRows;

    public ObjectRenderer(boolean alternateRows) {
        this.alternateRows = alternateRows;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The renderer is reused for every cell. Clearing the background keeps a darker color from
        // one row sticking to later rows.
        setBackground(null);
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Odd rows counted from zero (1, 3, 5) are darkened; selected rows keep the selection
        // color.
        if (alternateRows && !isSelected && row % 2 == 1) {
            Color background = table.getBackground();
            if (background != null) {
                c.setBackground(background.darker());
            }
        }
        return c;
    }
}
