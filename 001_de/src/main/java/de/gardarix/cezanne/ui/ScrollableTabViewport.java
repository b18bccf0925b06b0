package de.gardarix.cezanne.ui;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;

/**
 * The viewport through which the tabs of a scrolling tabbed pane are seen.
 */
public class ScrollableTabViewport extends JViewport implements UIResource {

    private static final long serialVersionUID = 1L;

    public ScrollableTabViewport() {
        // Simple scroll mode repaints the whole view on every move instead of copying pixels.
        setScrollMode(SIMPLE_SCROLL_MODE);
        setOpaque(false);
    }
}
