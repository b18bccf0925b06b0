package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;

/**
 * Reads from the theme whether tables style the borders of their renderers.
 */
public final class BorderFlagProvider {

    public static final BooleanProperty PROPERTY = new BooleanProperty("", false);

    private BorderFlagProvider() {
    }

    /**
     * @return true if the renderer borders are styled
     */
    public static boolean isEnabled(ComponentStyle2<?> style) {
        Boolean value = PROPERTY.getValue(style);
        // A missing value counts as false, the same as the property's default.
        return value == null ? false : value.booleanValue();
    }
}
