/*
 * Reads one table value from the theme as a plain Object, with no default given; callers cast it
 * to the type they need.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.Property;

/**
 * Reads a property of tables from the theme.
 */
public final class IconProvider {

    public static final Property<Object> VALUE = new Property<Object>("", Object.class);

    private IconProvider() {
    }

    public static Object getValue(ComponentStyle2<?> style) {
        return VALUE.getValue(style);
    }
}
