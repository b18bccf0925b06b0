/*
 * Colors candidate table cells. After the default renderer sets the text from the cell's
 * CellValue, the foreground turns red for flagged or applicable values and black otherwise, even
 * on selected rows.
 */
package de.gardarix.cezanne.explorer.bindinganalysis;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A renderer for flagged value cells.
 * 
 */
@CodeGroup("cezanne-explorer")
public class ValueCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    /**
     * The color used for text that is flagged.
     */
    protected static final Color FLAGGED_COLOR = new Color(0xFF0000);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The foreground is set on every call because one renderer component is reused for many
        // cells, so red left by an earlier cell would otherwise carry over. The cast relies on the
        // model returning a CellValue for every cell.
        final CellValue cv = (CellValue) value;
        if (cv.isFlagged() || cv.isApplicable())
        {
            result.setForeground(FLAGGED_COLOR);
        }
        else
        {
            result.setForeground(Color.BLACK);
        }
        return result;
    }
}
