package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import de.gardarix.AbstractStateModel;

/**
 * Opens the preferences of the order model by switching its enabled holder on.
 */
class OrderDialogHelper extends AbstractStateModel {

	private static final long serialVersionUID = 1L;

	final OrderModel owner;

	OrderDialogHelper(OrderModel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// While disabled, the event is ignored and the holder keeps its value.
		if (isEnabled())
			owner.getEnabledHolder().setValue(Boolean.TRUE);
	}
}
