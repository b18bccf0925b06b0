package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.IntegerProperty;

/**
 * Reads the horizontal alignment of buttons from the theme.
 */
public final class AlignmentResolver {

    public static final IntegerProperty PROPERTY = new IntegerProperty("", -1);

    private AlignmentResolver() {
    }

    /**
     * @return the alignment, -1 to keep the button's own
     */
    public static int getHorizontalAlignment(ComponentStyle2<?> style) {
        Integer value = PROPERTY.getValue(style);
        // -1 means the theme sets no alignment. A missing value maps to -1 as well, matching the
        // default.
        return value == null ? -1 : value.intValue();
    }
}
