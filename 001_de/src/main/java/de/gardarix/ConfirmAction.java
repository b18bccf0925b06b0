/*
 * If the owner is enabled, this clears its busy flag and, when the owner is initialized, runs the
 * cancel action with a null event; otherwise it does nothing.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

public class ConfirmAction extends BaseAction {
    private static final long serialVersionUID = 1L;
    final ModelContext owner;

    public ConfirmAction(ModelContext owner) {
	super();
	this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {

	if (owner.getEnabled().booleanValue()) {

	    owner.busy.setValue(false);

	    if (owner.initialized) {
		owner.getCancelAction().actionPerformed(null);
	    }
	}
    }
}
