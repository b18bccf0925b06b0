/*
 * Fetches a Dimension through the style's dimension lookup, keyed by this property's name and
 * given the property's resolved value.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Dimension;

public class DimensionProperty extends Property<Dimension> {

    public DimensionProperty (String name, Dimension value) {
        super(name, Dimension.class, value);
    }
    
    @Override
    public Dimension fetch (ComponentStyle2<?> style) {
        return style.getDimension(getName(), getValue(style));
    }

}
