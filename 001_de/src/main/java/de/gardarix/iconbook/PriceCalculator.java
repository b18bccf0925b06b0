package de.gardarix.iconbook;

import de.gardarix.iconbook.model.CatalogSource;
import de.gardarix.iconbook.model.IconCatalog;
import de.gardarix.iconbook.model.Identified;
import de.gardarix.iconbook.model.IndexedEntry;
import de.gardarix.iconbook.model.InvoiceLine;
import de.gardarix.iconbook.model.Price;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.List;

/**
 * Computes prices from one price per icon: a cart item costs its number of
 * icons ({@link Identified#getOrdinal()}) times that price, a series its
 * number of icons ({@link IndexedEntry#getCount()}) times that price.
 */
public class PriceCalculator implements IconModelFactory {

	protected final double pricePerIcon;
	protected final Currency currency;

	public PriceCalculator(double pricePerIcon, Currency currency) {
		this.pricePerIcon = pricePerIcon;
		this.currency = currency;
	}

	@Override
	public IconCatalog createFromItems(Collection<Identified> items) {
		// Sum of the icon counts; an empty collection gives a price of zero. E.g. items of 3 and 5
		// icons at 0.5 per icon cost 8 × 0.5 = 4.0.
		int icons = 0;
		for (Identified item : items)
			icons += item.getOrdinal();
		// A new invoice has no lines, so its total equals this base price.
		return new Invoice(new CatalogSource(icons * pricePerIcon, currency), new ArrayList<InvoiceLine>());
	}

	@Override
	public IconCatalog createFromDescriptor(IndexedEntry descriptor) {
		return new Invoice(new CatalogSource(descriptor.getCount() * pricePerIcon, currency), new ArrayList<InvoiceLine>());
	}

	/**
	 * A base price and its lines; the total is their sum.
	 */
	protected static class Invoice implements IconCatalog {

		protected final CatalogSource source;
		protected final List<InvoiceLine> entries;

		protected Invoice(CatalogSource source, List<InvoiceLine> entries) {
			this.source = source;
			this.entries = entries;
		}

		@Override
		public CatalogSource getSource() {
			return source;
		}

		@Override
		public Collection<InvoiceLine> getEntries() {
			return entries;
		}

		@Override
		public Price getTotal() {
			// Line amounts are added to the base amount, and a negative line lowers the total.
			double total = source.getAmount();
			for (InvoiceLine line : entries)
				total += line.getPrice().getAmount();
			// The total takes the base price's currency; the currencies of the lines are not
			// compared.
			return new Price(total, source.getCurrency());
		}
	}
}
