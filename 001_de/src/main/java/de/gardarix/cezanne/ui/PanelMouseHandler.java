package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Repaints a panel when the mouse enters or leaves it, for styles with a rollover state.
 */
public class PanelMouseHandler extends MouseInputAdapter {

    @Override
    public void mouseEntered(MouseEvent e) {
        // Only entering and leaving repaint; motion inside the panel does not.
        repaint(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        repaint(e);
    }

    protected void repaint(MouseEvent e) {
        Component c = e.getComponent();
        // Events without a source component are ignored.
        if (c != null) {
            c.repaint();
        }
    }
}
