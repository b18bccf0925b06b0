/*
 * Cart button listener that passes each press on to a new ProductSelectionListener2 wrapped around
 * itself.
 */
package de.gardarix.iconbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes back to the product selection page.
 */
class CartSecondaryListener extends CartHost implements ActionListener {

	CartSecondaryListener(ShoppingCartPanel cart) {
		super(cart);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new ProductSelectionListener2(this).actionPerformed(e);
	}
}
