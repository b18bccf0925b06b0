package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;

/**
 * Reads from the theme whether a table header wraps the renderer of its cells.
 */
public final class WrapRendererProperty {

    public static final BooleanProperty PROPERTY = new BooleanProperty("", false);

    private WrapRendererProperty() {
    }

    /**
     * @return true if the header renderer is wrapped
     */
    public static boolean get(ComponentStyle2<?> style) {
        Boolean value = PROPERTY.getValue(style);
        // A missing value counts as false, so the header renderer is left unwrapped.
        return value == null ? false : value.booleanValue();
    }
}
