package de.gardarix.cezanne.ui;

import java.awt.Component;

/**
 * Prepares the renderer component of a list cell before it is painted
 * (e.g. to stripe the rows).
 */
public interface CellPainter {

    /**
     * Swing usually shares one renderer among all rows. Settings made for one row therefore carry
     * over unless the next call resets them.
     */
    public void apply(CezanneListUI ui, Component renderer, int row);
}
