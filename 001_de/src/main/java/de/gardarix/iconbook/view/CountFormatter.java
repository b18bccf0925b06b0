/*
 * Turns an IndexedEntry into the decimal text of its index, for example index 3 into "3", and
 * anything else, including null, into an empty string; revert is not supported.
 */
package de.gardarix.iconbook.view;

import de.gardarix.ValueConverter;
import de.gardarix.iconbook.model.IndexedEntry;

public class CountFormatter implements ValueConverter
{
    @Override
    public Object convert(Object location)
    {
        if (location == null || !(location instanceof IndexedEntry)) {
            return "";
        }

        IndexedEntry model = (IndexedEntry)location;

        int count = model.getIndex();

        return new StringBuffer().append(count).toString();
    }

    @Override
    public Object revert(Object location)
    {
        throw new UnsupportedOperationException();
    }
}
