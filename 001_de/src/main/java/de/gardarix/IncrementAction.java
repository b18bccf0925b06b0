/*
 * Action that reads the owner's countHolder value as an Integer and writes it back increased by
 * one.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

public class IncrementAction extends AbstractStateModel {

    private static final long serialVersionUID = 1L;
    final FormModel owner;

    protected IncrementAction(FormModel owner) {
        super();
        this.owner =owner;
    }

    public void actionPerformed(ActionEvent e) {
        // A value that is not an Integer throws ClassCastException, and a null value throws
        // NullPointerException.
        int i = ((Integer) owner.countHolder.getValue()).intValue();
        owner.countHolder.setValue(++i);
    }
}
