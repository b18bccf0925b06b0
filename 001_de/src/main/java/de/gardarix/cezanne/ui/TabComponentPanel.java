package de.gardarix.cezanne.ui;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Holds the custom tab components of a tabbed pane (see
 * {@link JTabbedPane#setTabComponentAt(int, Component)}).
 */
public class TabComponentPanel extends TabComponent {

    private static final long serialVersionUID = 1L;

    protected final CezanneTabbedPaneUI tabUi;

    /** false while the panel is taken down, so removing a child leaves the tabbed pane alone */
    protected boolean notifyTabbedPane = true;

    public TabComponentPanel(CezanneTabbedPaneUI tabUi) {
        this.tabUi = tabUi;
    }

    /**
     * Keeps later removals from changing the tab components of the tabbed pane.
     */
    public void flushComponents() {
        // Nothing here sets the flag back to true, so once the panel is flushed it stays detached
        // from the tabbed pane.
        notifyTabbedPane = false;
    }

    public void clearComponents() {
        removeAll();
    }

    /**
     * Removes the components that are no longer tab components of the tabbed pane.
     */
    public void resetComponents() {
        JTabbedPane tabbedPane = tabUi.getTabbedPane();
        // The loop walks backward so that removing a child does not shift the indexes still to be
        // visited.
        for (int i = getComponentCount() - 1; i >= 0; i--) {
            Component c = getComponent(i);
            if (tabbedPane.indexOfTabComponent(c) == -1) {
                // super.remove skips the override, so these removals never change the tabbed pane.
                super.remove(c);
            }
        }
    }

    @Override
    public void remove(Component comp) {
        // The index is read before removal, while the component is still a tab component. -1 means
        // it is not one, and the tabbed pane is left alone.
        int index = tabUi.getTabbedPane().indexOfTabComponent(comp);
        super.remove(comp);
        if (notifyTabbedPane && index != -1) {
            tabUi.getTabbedPane().setTabComponentAt(index, null);
        }
    }
}
