package de.gardarix.iconbook;

import de.gardarix.iconbook.model.IconCatalog;
import de.gardarix.iconbook.model.Identified;
import de.gardarix.iconbook.model.IndexedEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Factory from which icon catalogs can be created.
 */
public interface IconModelFactory {

	/**
	 * Create an instance.
	 * @param items the items
	 * @return the created instance
	 */
	IconCatalog createFromItems(
			Collection<Identified> items);

	/**
	 * Create an instance.
	 * @param descriptor the descriptor
	 * @return the created instance
	 */
	IconCatalog createFromDescriptor(IndexedEntry descriptor);

	/**
	 * Computes the invoice (prices, discounts, total) of the given cart items.
	 * @param items the cart items
	 * @return the invoice
	 */
	default IconCatalog compute(List<? extends Identified> items) {
		return createFromItems(new ArrayList<Identified>(items));
	}

}
