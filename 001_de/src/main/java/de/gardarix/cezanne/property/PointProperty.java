/*
 * Fetches a Point through the style's point lookup, keyed by name and given the property's
 * resolved value.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Point;

public class PointProperty extends Property<Point> {

    public PointProperty (String name, Point value) {
        super(name, Point.class, value);
    }
    
    @Override
    public Point fetch (ComponentStyle2<?> style) {
        return style.getPoint(getName(), getValue(style));
    }

}
