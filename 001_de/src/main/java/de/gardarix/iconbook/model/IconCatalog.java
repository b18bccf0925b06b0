/*
 * Read-only view of a catalog: its source, invoice-line entries and total price.
 */
package de.gardarix.iconbook.model;

import java.util.Collection;

public interface IconCatalog
{
   public CatalogSource getSource();

   public Collection<InvoiceLine> getEntries();

   public Price getTotal();
}
