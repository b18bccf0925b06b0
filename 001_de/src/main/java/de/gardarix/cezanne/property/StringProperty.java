/*
 * Fetches a String through the style's string lookup, keyed by name and given the property's
 * resolved value.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

public class StringProperty extends Property<String> {

    public StringProperty (String name, String value) {
        super(name, String.class, value);
    }
    
    @Override
    public String fetch (ComponentStyle2<?> style) {
        return style.getString(getName(), getValue(style));
    }

}
