package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.IntegerProperty;

/**
 * Reads the length of the cells of a progress bar from the theme.
 */
public final class ProgressBarCellLength {

    /**
     * An unset theme value counts as 0, so a theme without the property gets a continuous bar.
     */
    public static final IntegerProperty PROPERTY = new IntegerProperty("", 0);

    private ProgressBarCellLength() {
    }

    /**
     * @return the cell length, 0 for a continuous bar
     */
    public static int of(ComponentStyle2<?> style) {
        // A null reading means the theme sets no length, and it is returned as 0.
        Integer value = PROPERTY.getValue(style);
        return value == null ? 0 : value.intValue();
    }
}
