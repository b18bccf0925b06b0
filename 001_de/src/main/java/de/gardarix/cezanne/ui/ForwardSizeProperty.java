package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.IntegerProperty;

/**
 * Reads the size of the forward scroll button of a tab area from the theme.
 */
public final class ForwardSizeProperty {

    public static final IntegerProperty PROPERTY = new IntegerProperty("", 16);

    private ForwardSizeProperty() {
    }

    /**
     * @return the button size
     */
    public static int read(ComponentStyle2<?> style) {
        Integer value = PROPERTY.getValue(style);
        // Both the property and this read fall back to 16, so a null value still yields 16.
        return value == null ? 16 : value.intValue();
    }
}
