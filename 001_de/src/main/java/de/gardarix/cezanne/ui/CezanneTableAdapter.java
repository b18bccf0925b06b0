package de.gardarix.cezanne.ui;

import java.awt.Component;

import de.gardarix.cezanne.Persistable;

/**
 * Default table cell handler with empty methods.
 */
public class CezanneTableAdapter implements Persistable {

    private static final long serialVersionUID = 1L;

    /**
     * @param table
     *            the UI
     * @param comp
     *            the component
     * @param row
     *            the row
     * @param col
     *            the column
     */
    public void onCellEvent(CezanneTableUI table, Component comp, int row, int col) {
        // empty body
    }

    public void onCellUpdate(final CezanneTableUI ui, final Component comp) {
        // empty body
    }

    public static int renderCount;

}
