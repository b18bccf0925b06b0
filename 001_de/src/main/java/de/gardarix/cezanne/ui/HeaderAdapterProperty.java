package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.Property;

/**
 * Reads the adapter of the renderer of table headers from the theme.
 */
public final class HeaderAdapterProperty {

    /**
     * A new default adapter is the fallback when the theme gives none.
     */
    public static final Property<CezanneTableHeaderAdapter> PROPERTY = new Property<CezanneTableHeaderAdapter>("", CezanneTableHeaderAdapter.class, new CezanneTableHeaderAdapter());

    private HeaderAdapterProperty() {
    }

    public static CezanneTableHeaderAdapter get(ComponentStyle2<?> style) {
        return PROPERTY.getValue(style);
    }
}
