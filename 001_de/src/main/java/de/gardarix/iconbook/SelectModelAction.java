/*
 * Swing action tied to one cart item: triggering it asks the given cart panel to remove exactly
 * that item, so each listed item needs its own action.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.model.Identified;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes one item from the shopping cart.
 */
class SelectModelAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ShoppingCartPanel cart;
	final Identified item;

	SelectModelAction(ShoppingCartPanel cart, Identified item) {
		this.cart = cart;
		this.item = item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		cart.removeFromCart(item);
	}
}
