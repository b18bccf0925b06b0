package de.gardarix.cezanne.ui;

import javax.swing.JPanel;

/**
 * The area of a scrolling tabbed pane that holds the tabs and the scroll
 * buttons; {@link TabbedPaneDelegate} is its ui.
 */
public class ScrollableTabArea extends JPanel {

    private static final long serialVersionUID = 1L;

    public CezanneTabbedPaneUI tabbedPaneUI;

    public ScrollableTabArea(CezanneTabbedPaneUI tabbedPaneUI) {
        // There is no layout manager, so children keep whatever bounds are set on them.
        super(null);
        this.tabbedPaneUI = tabbedPaneUI;
    }
}
