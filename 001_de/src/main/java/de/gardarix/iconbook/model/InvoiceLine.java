package de.gardarix.iconbook.model;

/**
 * One line of an {@link IconCatalog}: a named price (a surcharge or a discount).
 */
public class InvoiceLine {

	protected final String name;
	protected final Price price;

	public InvoiceLine(String name, Price price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public Price getPrice() {
		return price;
	}

	/**
	 * Same object as getPrice; a line holds no quantity to multiply by.
	 */
	public Price getAmount() {
		return price;
	}
}
