/*
 * Handles presses of the scroll buttons of a tab area: it reaches the tab scroller through the
 * area's tabbed pane ui and scrolls backward or forward, depending on which button fired.
 */
package de.gardarix.cezanne.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Scrolls the tabs when a scroll button of a {@link TabbedPaneDelegate} is pressed.
 */
public class TabbedPaneActionListener implements ActionListener {

    protected final TabbedPaneDelegate delegate;

    public TabbedPaneActionListener(TabbedPaneDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ScrollableTabArea area = delegate.getComponent2();
        // If the area, its ui or the scroller is missing, the press does nothing.
        if (area == null || area.tabbedPaneUI == null || area.tabbedPaneUI.tabScroller == null) {
            return;
        }
        // Events from sources other than the two buttons are ignored.
        if (e.getSource() == delegate.scrollBackButton) {
            area.tabbedPaneUI.tabScroller.scrollBackward();
        } else if (e.getSource() == delegate.scrollForwardButton) {
            area.tabbedPaneUI.tabScroller.scrollForward();
        }
    }
}
