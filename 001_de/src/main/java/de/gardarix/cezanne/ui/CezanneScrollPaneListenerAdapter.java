package de.gardarix.cezanne.ui;

import java.io.Serializable;

import javax.swing.JScrollPane;

/**
 * Hooks a theme can put on the scroll panes: called when a scroll pane ui is
 * installed or uninstalled and when a property of the scroll pane changes.
 * This base does nothing.
 */
public class CezanneScrollPaneListenerAdapter implements Serializable {

    private static final long serialVersionUID = 1L;

    public void onInstalled(CezanneScrollPaneUI scrollPane) {
    }

    public void onUninstalled(CezanneScrollPaneUI scrollPane) {
    }

    public void onPropertyChanged(JScrollPane c, String propertyName) {
    }

    /**
     * @return the state flags the scroll pane is painted with
     */
    public int adjustValue(CezanneScrollPaneUI scrollPane, int flags) {
        // Returns the flags unchanged; an override may add or clear state bits.
        return flags;
    }
}
