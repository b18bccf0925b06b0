/*
 * Swing action whose only effect when performed is to set the owner's busy value to Boolean.TRUE.
 * The Action key-value store is not supported, so getValue and putValue throw
 * UnsupportedOperationException.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class TrueValueAction extends AbstractStateModel implements Action {
    private static final long serialVersionUID = 1;
    final ModelContext owner;

    public TrueValueAction(ModelContext owner) {
        this.owner = owner;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
        this.owner.busy.setValue(Boolean.TRUE);
    }

    @Override // javax.swing.Action
    public Object getValue(String key) {
        throw new UnsupportedOperationException();
    }

    @Override // javax.swing.Action
    public void putValue(String key, Object value) {
        throw new UnsupportedOperationException();
    }
}
