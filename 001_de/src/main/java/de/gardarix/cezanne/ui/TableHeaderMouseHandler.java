package de.gardarix.cezanne.ui;

import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * The mouse handling of table headers with a {@link CezanneTableHeaderUI}.
 */
public class TableHeaderMouseHandler extends BasicTableHeaderUI.MouseInputHandler {

    public TableHeaderMouseHandler(CezanneTableHeaderUI ui) {
        // MouseInputHandler is an inner class, so it needs the enclosing UI instance.
        ui.super();
    }
}
