package de.gardarix.iconbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Places the order once the cart and the customer information are valid.
 */
class CartTertiaryListener extends CartHost implements ActionListener {

	CartTertiaryListener(ShoppingCartPanel cart) {
		super(cart);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only an exact Boolean.TRUE places the order; null or false from the validation model
		// does nothing.
		if (Boolean.TRUE.equals(cart.getValidationModel().getValue()))
			new PlaceOrderAction(cart).actionPerformed(e);
	}
}
