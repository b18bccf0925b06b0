/*
 * Builds the adapter around a new status icon renderer and hands the given renderer over through
 * setValue.
 */
package de.gardarix;

import javax.swing.table.TableCellRenderer;

public class TableRendererWrapper extends unnamed.TableCellRendererAdapter {

    public TableRendererWrapper(TableCellRenderer renderer) {
        super(new StatusIconRenderer());
        setValue(renderer);
    }

}
