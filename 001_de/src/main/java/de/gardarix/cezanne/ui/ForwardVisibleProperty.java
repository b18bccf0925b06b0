package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;

/**
 * Reads from the theme whether the forward scroll button of a tab area is shown.
 */
public final class ForwardVisibleProperty {

    public static final BooleanProperty PROPERTY = new BooleanProperty("", true);

    private ForwardVisibleProperty() {
    }

    /**
     * @return true if the button is shown
     */
    public static boolean read(ComponentStyle2<?> style) {
        Boolean value = PROPERTY.getValue(style);
        // A null value counts as shown, matching the property's fallback of true.
        return value == null ? true : value.booleanValue();
    }
}
