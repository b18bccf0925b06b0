package de.gardarix.cezanne.ui;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the selection of a tabbed pane: scrolls the selected tab into view
 * and moves the focus mark to it.
 */
public class TabbedPaneChangeListener implements ChangeListener {

    protected final CezanneTabbedPaneUI ui;

    public TabbedPaneChangeListener(CezanneTabbedPaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        // Revalidate first so the layout shows the component of the new selection, then move the
        // focus mark to the selected index.
        pane.revalidate();
        pane.repaint();
        ui.setFocusIndex(pane.getSelectedIndex(), false);
        if (ui.isScrollLayout()) {
            ui.scrollSelected(pane);
        }
    }
}
