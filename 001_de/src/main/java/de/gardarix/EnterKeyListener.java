/*
 * Watches typed keys and, on Enter, pulses the target's hidden value model from false to true.
 */
package de.gardarix;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {

    final ModelContext target;
    final FieldToolBar parent;

    EnterKeyListener(final FieldToolBar parent, final ModelContext target) {
        this.parent = parent;
        this.target = target;
    }

    public void keyTyped(final KeyEvent e) {
        if (e.getKeyChar() == '\n') {
            // Setting false first makes the true that follows a change from false, even if the
            // model already held true.
            target.getHidden().setValue(Boolean.FALSE);
            target.getHidden().setValue(Boolean.TRUE);
        }
    }
}
