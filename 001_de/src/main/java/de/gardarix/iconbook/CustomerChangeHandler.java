package de.gardarix.iconbook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Checks the customer data again whenever one of its fields changes.
 */
class CustomerChangeHandler implements PropertyChangeListener {

	final ShoppingCartPanel cart;

	CustomerChangeHandler(ShoppingCartPanel cart) {
		this.cart = cart;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any property change, whatever its name or value, runs the clear listener, which must
		// accept a null event.
		cart.getClearListener().actionPerformed(null);
	}
}
