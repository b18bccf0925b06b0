/*
 * Fetches Insets through the style's generic value lookup, keyed by name and given the property's
 * resolved value.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Insets;

public class InsetsProperty extends Property<Insets> {
    
    public InsetsProperty (String name, Insets value) {
        super(name, Insets.class, value);
    }
    
    @Override
    public Insets fetch (ComponentStyle2<?> style) {
        return style.getValue(getName(), getValue(style));
    }
    
}
