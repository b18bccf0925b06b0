package de.gardarix.iconbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes on from the filled cart to the customer information page.
 */
class CartPrimaryListener extends CartHost implements ActionListener {

	CartPrimaryListener(ShoppingCartPanel cart) {
		super(cart);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An empty cart stays on its page, because the customer page needs at least one item.
		if (cart.getCartItems().getSize() > 0)
			cart.getCartTableModel().show(Page.CUSTOMER_INFORMATION);
	}
}
