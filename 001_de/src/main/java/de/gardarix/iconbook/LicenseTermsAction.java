/*
 * Swing action that asks its ShoppingCartPanel to show the shop's licence terms dialog each time
 * it runs, ignoring the event.
 */
package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the licence terms of the shop.
 */
class LicenseTermsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ShoppingCartPanel cart;

	LicenseTermsAction(ShoppingCartPanel cart) {
		this.cart = cart;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		cart.triggerShoppingLicenseTermsDialog();
	}
}
