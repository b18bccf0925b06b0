package de.gardarix.cezanne.ui;

import javax.swing.Icon;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.IconProperty;

/**
 * Reads the default icon of buttons from the theme.
 */
public final class DefaultIconProperty {

    /**
     * Created without a fallback value, unlike the size and visibility properties.
     */
    public static final IconProperty PROPERTY = new IconProperty("");

    private DefaultIconProperty() {
    }

    public static Icon getIcon(ComponentStyle2<?> style) {
        return PROPERTY.getValue(style);
    }
}
