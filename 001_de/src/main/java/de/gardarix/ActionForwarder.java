/*
 * Turns every ActionEvent it receives into a fireTick call on the wrapped TimerClock and ignores
 * the event's contents.
 */
package de.gardarix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionForwarder implements ActionListener {

    final TimerClock delegate;

    protected ActionForwarder(final TimerClock delegate) {
        this.delegate = delegate;
    }

    public void actionPerformed(final ActionEvent e) {
        this.delegate.fireTick();
    }

}
