package de.gardarix.cezanne.ui;

import java.awt.Color;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.ColorProperty;

/**
 * Reads the fill color of the drop location of a table from the theme.
 */
public final class SelectionColorProvider {

    public static final ColorProperty PROPERTY = new ColorProperty("", (Color) null);

    private SelectionColorProvider() {
    }

    /**
     * @return the fill color, or null
     */
    public static Color getColor(ComponentStyle2<?> style) {
        // A null result means the theme sets no fill color, and callers must handle it.
        return PROPERTY.getColor(style);
    }
}
