package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.Property;

/**
 * Reads the adapter of the cells of tables from the theme.
 */
public final class DelegateSetup {

    /**
     * One adapter created here is the fallback when the theme gives none. Through this static
     * field it serves every table.
     */
    public static final Property<CezanneTableAdapter> PROPERTY = new Property<CezanneTableAdapter>("", CezanneTableAdapter.class, new CezanneTableAdapter());

    private DelegateSetup() {
    }

    public static CezanneTableAdapter getAdapter(ComponentStyle2<?> style) {
        return PROPERTY.getValue(style);
    }
}
