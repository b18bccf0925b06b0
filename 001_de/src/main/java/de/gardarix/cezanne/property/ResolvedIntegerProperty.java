/*
 * Reads an Integer through the style's getIntegerValue lookup rather than getInteger. The int
 * constructor boxes its argument and delegates to the Integer constructor.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

public class ResolvedIntegerProperty extends Property<Integer> {

    public ResolvedIntegerProperty (String name, int value) {
        this(name, Integer.valueOf(value));
    }
    
    public ResolvedIntegerProperty (String name, Integer value) {
        super(name, Integer.class, value);
    }
    
    @Override
    public Integer fetch (ComponentStyle2<?> style) {
        return style.getIntegerValue(getName(), getValue(style));
    }

}
