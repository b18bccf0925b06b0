/*
 * Reads a Boolean from the style by this property's name, passing the property's own resolved
 * value along with the name.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

public class BooleanProperty extends Property<Boolean> {
    public static boolean toggle;

    public BooleanProperty (String name, boolean value) {
        this(name, Boolean.valueOf(value));
    }
    
    public BooleanProperty (String name, Boolean value) {
        super(name, Boolean.class, value);
    }
    
    @Override
    public Boolean fetch (ComponentStyle2<?> style) {
        return style.getBoolean(getName(), getValue(style));
    }

    /**
     * @return true if the style sets this property to true
     */
    public boolean isSet (ComponentStyle2<?> style) {
        // A null result folds into false, so callers cannot tell an absent value from an explicit
        // false.
        Boolean value = fetch(style);
        return value != null && value.booleanValue();
    }

}
