package de.gardarix.cezanne.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTabbedPane;

import de.gardarix.cezanne.util.CezanneUtils;

/**
 * Follows the property changes of a tabbed pane: binds the styles again on
 * relevant changes and lays the tabs out again.
 */
public class CezanneTabbedPanePropertyHandler implements PropertyChangeListener {

    protected final CezanneTabbedPaneUI ui;

    public CezanneTabbedPanePropertyHandler(CezanneTabbedPaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The cast assumes this listener is registered only on a JTabbedPane.
        JTabbedPane pane = (JTabbedPane) e.getSource();
        // Only changes that CezanneUtils.isRelevantChange accepts bind the styles again; every
        // change still lays the pane out again and repaints it.
        if (CezanneUtils.isRelevantChange(e)) {
            ui.refreshStyle();
        }
        pane.revalidate();
        pane.repaint();
    }
}
