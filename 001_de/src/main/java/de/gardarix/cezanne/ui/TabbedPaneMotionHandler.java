package de.gardarix.cezanne.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Marks the tab under the mouse as rollover tab.
 */
public class TabbedPaneMotionHandler extends MouseMotionAdapter {

    protected final CezanneTabbedPaneUI ui;

    public TabbedPaneMotionHandler(CezanneTabbedPaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Every move rechecks the tab under the pointer, so rollover follows without a click.
        ui.updateRollover(e.getX(), e.getY());
    }
}
