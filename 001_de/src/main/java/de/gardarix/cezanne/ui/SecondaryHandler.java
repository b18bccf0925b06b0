package de.gardarix.cezanne.ui;

import java.awt.Color;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.ColorProperty;

/**
 * Reads the color of the drop line of a table from the theme.
 */
public final class SecondaryHandler {

    public static final ColorProperty DROP_LINE_COLOR = new ColorProperty("", (Color) null);

    private SecondaryHandler() {
    }

    /**
     * @return the drop line color, or null
     */
    public static Color getColor(ComponentStyle2<?> style) {
        // A null result means the theme sets no drop line color, and callers must handle it.
        return DROP_LINE_COLOR.getColor(style);
    }
}
