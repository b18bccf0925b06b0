package de.gardarix.cezanne.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps the default renderer of a table header and lets the header adapter of
 * the theme adjust the rendered component.
 */
public class CezanneTableHeaderRenderer implements TableCellRenderer, UIResource {

    protected final CezanneTableHeaderUI ui;

    public CezanneTableHeaderRenderer(CezanneTableHeaderUI ui) {
        this.ui = ui;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The header UI's default renderer builds the component first; the theme's adapter then
        // adjusts that same component, which is returned.
        Component c = ui.defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // With no adapter set, the default renderer's component is returned unchanged.
        if (ui.rendererCustomizer != null) {
            ui.rendererCustomizer.onHeaderEvent(ui, c, column);
        }
        return c;
    }
}
