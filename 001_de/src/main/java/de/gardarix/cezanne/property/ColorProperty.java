/*
 * Holds colors as ColorScheme values so a fixed color and a scheme are read the same way. A Color
 * given to a constructor is wrapped in a SolidColorRenderer built with a null first argument.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ColorScheme;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.SolidColorRenderer;

import java.awt.Color;

public class ColorProperty extends Property<ColorScheme> {
    
    public ColorProperty (String name, Color color) {
        super(name, ColorScheme.class, new SolidColorRenderer(null, color));
    }
    
    public ColorProperty (String name, Color color, boolean lazy) {
        super(name, ColorScheme.class, new SolidColorRenderer(null, color), lazy);
    }
    
    public ColorProperty (String name, ColorScheme colorScheme) {
        super(name, ColorScheme.class, colorScheme);
    }
    
    @Override
    public ColorScheme fetch (ComponentStyle2<?> style) {
        return style.getValue(getName(), getValue(style));
    }
    
    /**
     * Looks up the scheme for the style and asks it for the concrete color for that same style. A
     * missing scheme gives null rather than an exception.
     */
    public Color getColor (ComponentStyle2<?> style) {
        boolean toggle = BooleanProperty.toggle;
        ColorScheme scheme = fetch(style);
        if (scheme == null)
            return null;
        Color result = scheme.colorFor(style);
        if (toggle)
            evalCount++;
        return result;
    }

}
