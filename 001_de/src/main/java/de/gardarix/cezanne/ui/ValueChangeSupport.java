package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;

/**
 * Reads from the theme whether tables repaint on focus changes.
 */
public final class ValueChangeSupport {

    public static final BooleanProperty PROPERTY = new BooleanProperty("", false);

    private ValueChangeSupport() {
    }

    /**
     * @return true if the table listens to its focus
     */
    public static boolean isEnabled(ComponentStyle2<?> style) {
        Boolean value = PROPERTY.getValue(style);
        // A missing value means no repaint on focus changes, as does the default false.
        return value == null ? false : value.booleanValue();
    }
}
