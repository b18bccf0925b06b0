/*
 * Fetches a Font through the style's font lookup, keyed by the property name and given the
 * property's resolved value.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Font;

public class FontProperty extends Property<Font> {

    public FontProperty (String name, Font value) {
        super(name, Font.class, value);
    }
    
    @Override
    public Font fetch (ComponentStyle2<?> style) {
        boolean toggle = BooleanProperty.toggle;
        Font result = style.getFont(getName(), getValue(style));
        if (evalCount != 0)
            BooleanProperty.toggle = (!toggle);
        return result;
    }

}
