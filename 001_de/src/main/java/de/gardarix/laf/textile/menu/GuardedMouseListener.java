/*
 * Wraps a mouse input listener and passes on each press, release, click, move, drag, enter and
 * exit event only while MenuClickRegistry's click sequencer is idle. Events that arrive during a
 * sequence are discarded, not replayed later. The menu UIs install this wrapper around their
 * default listeners.
 */
package de.gardarix.laf.textile.menu;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * An action processor used to check whether a textile menu is not in the process of performing menu actions.
 */
public class GuardedMouseListener implements MouseInputListener {
    protected MouseInputListener delegate;

    public GuardedMouseListener(MouseInputListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Subclasses can override this to change the guard. Each method below consults it once per
     * event.
     */
    protected boolean isSequenceActive() {
        return MenuClickRegistry.clickSequencer.isRunning();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!isSequenceActive()) {
            delegate.mouseClicked(e);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!isSequenceActive()) {
            delegate.mouseDragged(e);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (!isSequenceActive()) {
            delegate.mouseEntered(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (!isSequenceActive()) {
            delegate.mouseExited(e);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (!isSequenceActive()) {
            delegate.mouseMoved(e);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!isSequenceActive()) {
            delegate.mousePressed(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!isSequenceActive()) {
            delegate.mouseReleased(e);
        }
    }
}
