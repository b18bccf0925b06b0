/*
 * Mouse listener of a tabbed pane. A left-button press on an enabled tab selects that tab, or, if
 * the tab is already selected, requests the focus for the pane. Entering the pane updates the
 * rollover tab from the mouse position, and leaving it clears the rollover with -1.
 */
package de.gardarix.cezanne.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Selects the tab that is clicked and clears the rollover mark when the
 * mouse leaves the tabbed pane.
 */
public class TabbedPaneMouseHandler extends MouseAdapter {

    protected final CezanneTabbedPaneUI ui;

    public TabbedPaneMouseHandler(CezanneTabbedPaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        // Presses on a disabled pane, or with any button other than the left one, are ignored.
        if (!pane.isEnabled() || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        int index = ui.tabForCoordinate(pane, e.getX(), e.getY());
        if (index >= 0 && pane.isEnabledAt(index)) {
            if (index != pane.getSelectedIndex()) {
                pane.setSelectedIndex(index);
            } else if (pane.isRequestFocusEnabled()) {
                pane.requestFocus();
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        ui.updateRollover(e.getX(), e.getY());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        ui.setRolloverTab(-1);
    }
}
