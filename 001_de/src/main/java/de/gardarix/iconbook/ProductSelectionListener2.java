package de.gardarix.iconbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the cart to the product selection page while the summary model
 * holds {@code false}.
 */
class ProductSelectionListener2 implements ActionListener {

	final CartHost cartHost;

	ProductSelectionListener2(CartHost cartHost) {
		this.cartHost = cartHost;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		ShoppingCartPanel cart = cartHost.cart;
		if (Boolean.FALSE.equals(cart.getSummaryModel().getValue())) {
			cart.getCartTableModel().show(Page.PRODUCT_SELECTION);
		}
	}
}
