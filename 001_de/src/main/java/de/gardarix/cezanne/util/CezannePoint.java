package de.gardarix.cezanne.util;

import java.awt.Point;

/**
 * A point of the look and feel.
 */
public class CezannePoint extends Point {

    private static final long serialVersionUID = 1L;

    public CezannePoint(int x, int y) {
        // Adds no state; it only gives the look and feel its own point type.
        super(x, y);
    }
}
