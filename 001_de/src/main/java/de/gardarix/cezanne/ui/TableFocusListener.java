package de.gardarix.cezanne.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;

/**
 * Repaints a table when it gains or loses the focus, as its selection is
 * painted differently then.
 */
public class TableFocusListener implements FocusListener {

    protected final CezanneTableUI ui;

    public TableFocusListener(CezanneTableUI ui) {
        this.ui = ui;
    }

    @Override
    public void focusGained(FocusEvent e) {
        repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        repaint();
    }

    protected void repaint() {
        // getComponent2 may return null; then there is nothing to repaint.
        JTable table = ui.getComponent2();
        if (table != null) {
            table.repaint();
        }
    }
}
