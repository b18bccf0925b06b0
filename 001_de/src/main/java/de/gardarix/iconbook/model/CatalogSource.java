package de.gardarix.iconbook.model;

import java.util.Currency;

/**
 * The base price of an {@link IconCatalog}, before its invoice lines.
 */
public class CatalogSource extends Price {

	public CatalogSource(double amount, Currency currency) {
		// The amount excludes the invoice lines; Invoice.getTotal adds them.
		super(amount, currency);
	}
}
