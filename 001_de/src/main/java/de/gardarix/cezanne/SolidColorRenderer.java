/*
 * Color source that ignores the view and returns the single Color given at construction, under the
 * given color role.
 */
package de.gardarix.cezanne;

import java.awt.Color;

public class SolidColorRenderer extends ColorSource2 {
    
    private static final long serialVersionUID = 1L;
    
    protected Color color;
    
    public SolidColorRenderer(ColorRole style, Color color) {
        super(style);
        this.color = color;
    }
    
    @Override
    protected Color computeColor(ComponentStyle2<?> view) {
        return color;
    }
    
}
