package de.gardarix.cezanne.ui;

import javax.swing.Icon;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.IconProperty;
import de.gardarix.cezanne.property.Property;

/**
 * Reads the new folder icon of file choosers and a property of buttons from the theme.
 */
public final class TitleBarMouseHandler {

    public static final IconProperty ICON = new IconProperty("");

    /**
     * Typed as Object, so callers must check and cast the value.
     */
    public static final Property<Object> VALUE = new Property<Object>("", Object.class);

    private TitleBarMouseHandler() {
    }

    /**
     * Reads the icon from the given style; no fallback is applied here.
     */
    public static Icon get(ComponentStyle2<?> style) {
        return ICON.getValue(style);
    }

    public static Object getValue(ComponentStyle2<?> style) {
        return VALUE.getValue(style);
    }
}
