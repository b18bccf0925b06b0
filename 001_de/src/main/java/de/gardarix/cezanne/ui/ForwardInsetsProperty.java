package de.gardarix.cezanne.ui;

import java.awt.Insets;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.InsetsProperty;

/**
 * Reads the insets of the forward scroll button of a tab area from the theme.
 */
public final class ForwardInsetsProperty {

    /**
     * Falls back to zero insets on every side.
     */
    public static final InsetsProperty PROPERTY = new InsetsProperty("", new Insets(0, 0, 0, 0));

    private ForwardInsetsProperty() {
    }

    public static Insets read(ComponentStyle2<?> style) {
        return PROPERTY.getValue(style);
    }
}
