package de.gardarix.cezanne.ui;

import java.awt.Color;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.ColorProperty;

/**
 * Reads the grid color of a table from the theme.
 */
public final class ThumbBoundsFactory {

    public static final ColorProperty GRID_COLOR = new ColorProperty("", (Color) null);

    private ThumbBoundsFactory() {
    }

    /**
     * @return the grid color, or null
     */
    public static Color getColor(ComponentStyle2<?> style) {
        // The default is null, so callers must handle a null color.
        return GRID_COLOR.getColor(style);
    }
}
