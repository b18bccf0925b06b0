/*
 * Wraps another menu drag listener and forwards its four drag events only while the shared click
 * sequencer in MenuClickRegistry is not running. Drag input that arrives during a click sequence
 * is dropped, not queued for later.
 */
package de.gardarix.laf.textile.menu;

import javax.swing.event.MenuDragMouseEvent;
import javax.swing.event.MenuDragMouseListener;

/**
 * An action processor used to check whether a textile menu is not in the process of performing menu actions.
 */
public class GuardedMenuDragListener implements MenuDragMouseListener {
    /**
     * This wrapped listener never sees events that arrive while a sequence runs.
     */
    protected MenuDragMouseListener delegate;

    public GuardedMenuDragListener(MenuDragMouseListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Reads the single shared sequencer on each event. It counts as running from start until it
     * clears its step iterator after the last step.
     */
    protected boolean isSequenceActive() {
        return MenuClickRegistry.clickSequencer.isRunning();
    }

    @Override
    public void menuDragMouseDragged(MenuDragMouseEvent e) {
        if (!isSequenceActive()) {
          delegate.menuDragMouseDragged(e);
        }
    }

    @Override
    public void menuDragMouseEntered(MenuDragMouseEvent e) {
        if (!isSequenceActive()) {
          delegate.menuDragMouseEntered(e);
        }
    }

    @Override
    public void menuDragMouseExited(MenuDragMouseEvent e) {
        if (!isSequenceActive()) {
          delegate.menuDragMouseExited(e);
        }
    }

    @Override
    public void menuDragMouseReleased(MenuDragMouseEvent e) {
        if (!isSequenceActive()) {
          delegate.menuDragMouseReleased(e);
        }
    }
}
