package de.gardarix.cezanne.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates the scroll buttons of a {@link TabScroller} when its viewport moves.
 */
public class ResourceKeys implements ChangeListener {

    protected final TabScroller scroller;

    public ResourceKeys(TabScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // This runs on every change of the viewport, so the button states follow each scroll and
        // each resize.
        scroller.updateScrollState();
    }
}
