/*
 * Immutable pair of an amount and a currency. getAmount and getValue return the same unrounded
 * double, and neither field is checked for null.
 */
package de.gardarix.iconbook.model;

import java.util.Currency;

/**
 * An amount of money in a currency.
 */
public class Price {

	protected final double amount;
	protected final Currency currency;

	public Price(double amount, Currency currency) {
		this.amount = amount;
		this.currency = currency;
	}

	public double getAmount() {
		return amount;
	}

	public double getValue() {
		return amount;
	}

	public Currency getCurrency() {
		return currency;
	}
}
