package de.gardarix.iconbook;

/**
 * The state of an order sent to the order web service.
 */
public enum OrderStatus {
	/**
	 * Setting any of these on ProductSelectionModel also shows the status page.
	 */
	ORDER_IN_PROGRESS, ORDER_SUCCESS, ORDER_ERROR
}
