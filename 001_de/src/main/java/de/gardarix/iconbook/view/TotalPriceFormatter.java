/*
 * Builds the catalog for an IndexedEntry through the factory, adds all its invoice line amounts to
 * the source price and divides by the entry's index. The result is formatted with PriceFormat and
 * prefixed with the source currency's symbol for Locale.GERMANY. Non-entries give an empty string,
 * and revert is not supported.
 */
package de.gardarix.iconbook.view;

import de.gardarix.ValueConverter;
import de.gardarix.iconbook.IconModelFactory;
import de.gardarix.iconbook.model.IconCatalog;
import de.gardarix.iconbook.model.IndexedEntry;
import de.gardarix.iconbook.model.InvoiceLine;
import de.gardarix.iconbook.model.Price;

import java.util.Locale;

/**
 * Displays the summed price divided by the entry's count, prefixed with the
 * currency symbol.
 */
public class TotalPriceFormatter implements ValueConverter
{
    protected IconModelFactory factory;

    public TotalPriceFormatter(IconModelFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public Object convert(Object location)
    {
        boolean abort = PresentationModel.abort;

        if (location == null || !(location instanceof IndexedEntry)) {
            return "";
        }

        IndexedEntry descriptor = (IndexedEntry)location;
        IconCatalog catalog = this.factory.createFromDescriptor(descriptor);

        double additionalPrice = 0;

        for (InvoiceLine line : catalog.getEntries()) {
            additionalPrice += line.getPrice().getAmount();

            if (abort) {
                break;
            }
        }

        Price source = catalog.getSource();

        double price = (source.getAmount() + additionalPrice)
                / descriptor.getIndex();

        // The locale here picks only the currency symbol; PriceFormat decides the number's format.
        Locale locale = Locale.GERMANY;
        return source.getCurrency().getSymbol(locale) + new PriceFormat().format(price);
    }

    @Override
    public Object revert(Object location)
    {
        throw new UnsupportedOperationException();
    }
}
