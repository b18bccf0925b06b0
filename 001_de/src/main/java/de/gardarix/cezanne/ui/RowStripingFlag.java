package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;

/**
 * Reads from the theme whether tables paint alternate rows in another color.
 */
public final class RowStripingFlag {

    /**
     * An unset theme value counts as false, so rows stay unstriped unless the theme enables
     * striping.
     */
    public static final BooleanProperty PROPERTY = new BooleanProperty("", false);

    private RowStripingFlag() {
    }

    /**
     * @return true if the rows are striped
     */
    public static boolean isEnabled(ComponentStyle2<?> style) {
        // A null reading falls back to false, so the rows are not striped.
        Boolean value = PROPERTY.getValue(style);
        return value == null ? false : value.booleanValue();
    }
}
