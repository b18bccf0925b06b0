package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;

/**
 * Reads from the theme whether the columns of a table header can be resized.
 */
public final class ResizableProperty {

    /**
     * An unset theme value counts as true, so columns can be resized unless a theme turns it off.
     */
    public static final BooleanProperty PROPERTY = new BooleanProperty("", true);

    private ResizableProperty() {
    }

    /**
     * @return true if the columns can be resized
     */
    public static boolean get(ComponentStyle2<?> style) {
        // A null reading falls back to true, so the columns stay resizable.
        Boolean value = PROPERTY.getValue(style);
        return value == null ? true : value.booleanValue();
    }
}
