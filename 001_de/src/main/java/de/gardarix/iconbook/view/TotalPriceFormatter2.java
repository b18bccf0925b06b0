/*
 * Turns an IndexedEntry into a formatted total price: the factory builds a catalog from the entry,
 * the line prices and the source amount are summed, and PriceFormat formats the sum. Any other
 * value, including null, gives an empty string. The conversion is one-way, and revert always
 * throws.
 */
package de.gardarix.iconbook.view;

import de.gardarix.ValueConverter;
import de.gardarix.iconbook.IconModelFactory;
import de.gardarix.iconbook.model.IconCatalog;
import de.gardarix.iconbook.model.IndexedEntry;
import de.gardarix.iconbook.model.InvoiceLine;

public class TotalPriceFormatter2 implements ValueConverter {

    protected IconModelFactory invoiceService;

    public TotalPriceFormatter2(IconModelFactory invoiceService) {
        this.invoiceService = invoiceService;
    }

    /**
     * @see de.gardarix.ValueConverter#convert(java.lang.Object)
     */
    @Override
    public Object convert(final Object value) {
        if ((value == null) || !(value instanceof IndexedEntry)) {
            return "";
        }
        final IndexedEntry entry = (IndexedEntry)value;
        final IconCatalog catalog = invoiceService.createFromDescriptor(entry);
        double total = 0;
        // Each entry must be an InvoiceLine; any other type makes the cast throw
        // ClassCastException.
        for (final Object line : catalog.getEntries()) {
            total += ((InvoiceLine)line).getPrice().getAmount();
            // With debugMode set, only the first line's price is formatted, and the source amount
            // is not added.
            if (AbstractIconBookPanel.debugMode) {
                return new PriceFormat().format(total);
            }
        }

        // Added after the lines; for example, lines of 2.5 and 1.0 with a source of 3.0 give 6.5.
        total += catalog.getSource().getAmount();

        return new PriceFormat().format(total);
    }

    /**
     * @see de.gardarix.ValueConverter#revert(java.lang.Object)
     */
    @Override
    public Object revert(final Object value) {
        throw new UnsupportedOperationException();
    }

}
