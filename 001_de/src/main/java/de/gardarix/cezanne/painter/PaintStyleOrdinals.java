/*
 * Maps each RepeatMode ordinal to the case number AreaPainter switches on: SOLID to 1,
 * HORIZONTAL_GRADIENT to 2, VERTICAL_GRADIENT to 3, and any other constant to 0.
 */
package de.gardarix.cezanne.painter;

/**
 * Holds some switch map data.
 */
class PaintStyleOrdinals {
    
    static final int[] ordinals = new int[RepeatMode.values().length];

    static {
        try {
            // If a constant is missing at run time, the error is swallowed and its entry stays 0.
            ordinals[RepeatMode.SOLID.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RepeatMode.HORIZONTAL_GRADIENT.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }

        try {
            ordinals[RepeatMode.VERTICAL_GRADIENT.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        
    }
    
}
