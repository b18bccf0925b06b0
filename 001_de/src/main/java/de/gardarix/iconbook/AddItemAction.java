/*
 * Swing action that hands each invocation to the cart panel, which adds its selected item to the
 * cart.
 */
package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Puts the selected item into the shopping cart.
 */
class AddItemAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ShoppingCartPanel cart;

	AddItemAction(ShoppingCartPanel cart) {
		this.cart = cart;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		cart.addSelectedToCart();
	}
}
