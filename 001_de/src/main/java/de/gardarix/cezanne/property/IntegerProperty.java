/*
 * Reads an Integer through the style's integer lookup. The int constructor boxes its argument and
 * delegates to the Integer constructor.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

public class IntegerProperty extends Property<Integer> {

    public IntegerProperty (String name, int value) {
        this(name, Integer.valueOf(value));
    }
    
    public IntegerProperty (String name, Integer value) {
        super(name, Integer.class, value);
    }
    
    @Override
    public Integer fetch (ComponentStyle2<?> style) {
        return style.getInteger(getName(), getValue(style));
    }

}
