/*
 * Adds only computeColor to AreaPainter, so area trimming and the repeat mode come from the parent
 * and this class picks just the solid color.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ColorRole;
import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Color;

/**
 * Fills with the configured color, falling back to the component's background color.
 */
public class ColorPainter extends AreaPainter {
    
    private static final long serialVersionUID = 1L;
    
    public ColorPainter(BoxPaintConfig settings) {
        super(settings);
    }
    
    @Override
    protected Color computeColor(ComponentStyle2<?> style) {
        Color color = settings.getBackgroundColor();
        
        if (color != null) {
            return color;
        }
        
        // Reached only when the settings have no background color, so the result follows the
        // style's current state.
        return style.getStateColor(ColorRole.BACKGROUND);
    }
    
}
