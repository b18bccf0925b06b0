package de.gardarix.cezanne.ui;

import java.awt.Dimension;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.DimensionProperty;

/**
 * Reads the preferred inner size of progress bars from the theme.
 */
public final class ProgressBarPreferredSize {

    /**
     * There is no default size, so this property yields null unless the theme sets one.
     */
    public static final DimensionProperty PROPERTY = new DimensionProperty("", (Dimension) null);

    private ProgressBarPreferredSize() {
    }

    /**
     * @return the preferred size of the bar without insets, or null
     */
    public static Dimension of(ComponentStyle2<?> style) {
        // Callers must handle null, which means the theme sets no size, and supply their own size.
        return PROPERTY.getValue(style);
    }
}
