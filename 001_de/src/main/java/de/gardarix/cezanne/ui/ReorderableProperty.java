package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;

/**
 * Reads from the theme whether the columns of a table header can be reordered.
 */
public final class ReorderableProperty {

    /**
     * An unset theme value counts as true, so headers allow reordering unless a theme turns it
     * off.
     */
    public static final BooleanProperty PROPERTY = new BooleanProperty("", true);

    private ReorderableProperty() {
    }

    /**
     * @return true if the columns can be reordered
     */
    public static boolean get(ComponentStyle2<?> style) {
        // A null reading falls back to true, so the columns stay reorderable.
        Boolean value = PROPERTY.getValue(style);
        return value == null ? true : value.booleanValue();
    }
}
