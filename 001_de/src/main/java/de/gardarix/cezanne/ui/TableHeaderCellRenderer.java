package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesTableHeaderCell;

import java.awt.Graphics;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * A TableHeaderCellRenderer renders a single cell of a JTableHeader.
 * It is used by the {@link CezanneTableHeaderUI} to paint the table header.
 */
public class TableHeaderCellRenderer extends AbstractComponentRenderer<CezanneTableHeaderUI, JTableHeader> implements CezannePropertiesTableHeaderCell {

    /**
     * Column that is rendered by this renderer instance.
     */
    protected int columnIndex;

    /**
     * Creates a new TableHeaderCellRenderer for the given UI.
     * @param ui UI for the header that wants to use this renderer.
     */
    public TableHeaderCellRenderer(final CezanneTableHeaderUI ui) {
        super(ui, BindingSettings.TABLE_HEADER_CELL);
    }

    /**
     * Header cells have no border.
     * @return null.
     * @see de.gardarix.cezanne.AbstractComponentRenderer#getBorder2()
     */
    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public int getFlags() {
        final JTableHeader header = getComponent2();
        if (!header.isEnabled()) {
            return 8;
        }

        int flags = 1;

        if (columnIndex == ui.getRolloverColumn()) {
            flags |= 2;
        }
        if (columnIndex == ui.getSelectedColumn()) {
            flags |= 4;
        }

        final TableColumn draggedColumn = header.getDraggedColumn();

        if (draggedColumn != null && ui.getColumnIndex(draggedColumn) == columnIndex) {
            flags |= 0x200000;
        }
        return flags;
    }

    /**
     * Paints the cell for the current table header.
     * The cell position, row and style have to be provided.
     * @param g Graphics object to render to.
     * @param x The cells x-position inside of the table header.
     * @param y The cells y-position inside of the table header.
     * @param w The cells width.
     * @param h The cells height.
     * @param columnIndex The column that is rendered.
     */
    public void paintCell(final Graphics g, final int x, final int y, final int w, final int h, final int columnIndex) {
        this.columnIndex = columnIndex;
        setBounds(new java.awt.Rectangle(x, y, w, h));
        super.paint(g);
    }

}
