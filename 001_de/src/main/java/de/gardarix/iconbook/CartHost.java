package de.gardarix.iconbook;

/**
 * Holds the shopping cart that a listener works on.
 */
abstract class CartHost {

	/**
	 * Set once by the constructor; subclasses act on this one cart.
	 */
	final ShoppingCartPanel cart;

	CartHost(ShoppingCartPanel cart) {
		this.cart = cart;
	}
}
