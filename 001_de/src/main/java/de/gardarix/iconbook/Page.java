package de.gardarix.iconbook;

/**
 * The pages of the shopping cart.
 */
public enum Page {
	/**
	 * PRODUCT_SELECTION is the page ProductSelectionModel starts on.
	 */
	PRODUCT_SELECTION, CUSTOMER_INFORMATION, ORDER_STATUS
}
