package de.gardarix.cezanne;

import de.gardarix.cezanne.util.FontSize;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Encapsulates a region as a {@link Polygon}, relative to a reference
 * rectangle. The point coordinates may be defined in {@link FontSize}s,
 * absolute points or relative to the bounds rectangle.
 */
@CodeGroup ("cezanne-core")
public class RelativePolygon extends RegionBase {
    private static final long serialVersionUID = 1L;

    /**
     * The raw source points before scaling.
     */
    protected int [] rawX = new int [10];
    protected int [] rawY = new int [10];
    /**
     * The point coordinates scaled by {@link #lastScale}.
     */
    protected int [] scaledX;
    protected int [] scaledY;
    /**
     * The scale last applied to the raw points. Whenever the scale in use
     * changes or a point is added, the scaled coordinates are recomputed.
     */
    protected float lastScale = -1;
    /**
     * The polygons length is stored here.
     */
    protected int count;

    private static final String [] MESSAGES = {
        decode (""),
        decode (""),
        decode ("")
    };

    private static String decode (String s) {
        char [] chars = s.toCharArray ();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 103;
                break;
            case 1:
                key = 89;
                break;
            case 2:
                key = 127;
                break;
            case 3:
                key = 91;
                break;
            default:
                key = 64;
                break;
            }
            chars [i] = (char) (chars [i] ^ key);
        }
        return new String (chars).intern ();
    }
    
    public RelativePolygon (PositionMode pos) {
        this (pos, null);
    }
    
    public RelativePolygon (PositionMode pos, List<ObjectPair> points) {
        super (pos);
        addPoints (points);
    }
    
    /**
     * Copies a coordinate list into this polygon. The list holds
     * x and y ordinates alternately and may not be of uneven length.
     * 
     * @param points coordintes to add
     * @see #addPoints(List)
     * @see #addPoint(FontSize, FontSize)
     * @see #addPoint(ObjectPair)
     */
    public void addCoordinates (List<FontSize> points) {
        if (points == null || points.size () == 0) {
            return;
        }
        if (points.size () % 2 != 0) {
            throw new IllegalArgumentException (MESSAGES [2]);
        }
        ensureCapacity (size () + points.size () / 2);
        Iterator<FontSize> it = points.iterator (); 
        while (it.hasNext ()) {
            FontSize x = it.next ();
            FontSize y = it.next ();
            addPoint (x, y);
        }
    }
    
    /**
     * Copies a list of points into this polygon.
     * The list may be <code>null</code>.
     * 
     * @param points point list to join
     * @see #addPoint(FontSize, FontSize)
     * @see #addPoint(ObjectPair)
     */
    public void addPoints (List<ObjectPair> points) {
        if (points == null) return; // easy case 
        ensureCapacity (size () + points.size ());
        for (ObjectPair pair : points) {
            addPoint (pair);
        }
    }
    
    /**
     * Appends a point to the polygon. If the point is null, the
     * point is not added (no exception).
     * 
     * @param point the point to add
     * @see #addPoint(FontSize, FontSize)
     */
    public void addPoint (ObjectPair point) {
        if (point == null) return;
        addPoint (point.getFirst (), point.getSecond ());
    }
    
    /**
     * Appends a point to the polygon. Relative point coordinates
     * are converted to pixels or absolute values depending on the
     * current {@link #positionMode} when accessing {@link #toShape(CezanneContext, Rectangle)}.
     * 
     * @param x absolute/relative x ordinate of the new point
     * @param y absolute/relative y ordinate of the new point
     */
    public void addPoint (FontSize x, FontSize y) {
        ensureCapacity (size () + 1);
        rawX [count] = resolveCoordinate (x);
        rawY [count] = resolveCoordinate (y);
        ++count;
        lastScale = -1;
    }
    
    /**
     * Ensures that at least the specified number of ordinates fit into
     * the local buffer. If no more free space is available, the arrays
     * are internally expanded. This expansion is constant (no doubling).
     * 
     * @param points number of points the local buffer should provide
     */
    protected void ensureCapacity (int points) {
        if (this.rawX.length >= points) return;
        this.rawX = Arrays.copyOf (this.rawX, points);
        this.rawY = Arrays.copyOf (this.rawY, points);
    }

    /**
     * Returns the number of points added to this polygon. May be
     * zero if the polygon is empty, but not negative.
     * 
     * @return number of points in polygon
     */
    public int size () {
        return count;
    }
    
    // unbounded coordinates are resolved against Integer.MAX_VALUE and thus count from the far edge
    protected int resolveCoordinate (FontSize q) {
        if (q.isUnbounded ()) {
            return q.toPixels ((double) Integer.MAX_VALUE);
        }
        return q.toPixels (0.0);
    }
        
    /**
     * Returns this bounds point data as a shape. The returned shape
     * is scaled for the given context and placed relative to the
     * bounds rectangle.
     * 
     * @param context current layout render context
     * @param bounds surrounding reference rectangle for relative bounds
     * @return this bounds as a shape relative the rectangle
     * @see RegionBase#toShape(CezanneContext, Rectangle)
     */
    @Override
    public Shape toShape(CezanneContext<?> context, Rectangle bounds) {
        float currentScale = context.getScaling ().getCumulatedScale (6);
        if (currentScale != lastScale) {
            scaledX = scaleValues (rawX, currentScale);
            scaledY = scaleValues (rawY, currentScale);
            lastScale = currentScale;
        }
        int [] x, y;
        // ordinates from 1073741823 upwards are offsets from the far edge
        switch (positionMode) {
        case  ABSOLUTE:
            x = scaledX;
            y = scaledY;
            break;
        case  INSIDE:
            x = new int [count];
            y = new int [count];
            for (int i = 0; i < count; i++) {
                x [i] = scaledX [i] >= 1073741823 ? bounds.x + bounds.width - (Integer.MAX_VALUE - scaledX [i])
                      : bounds.x + scaledX [i];
                y [i] = scaledY [i] >= 1073741823 ? bounds.y + bounds.height - (Integer.MAX_VALUE - scaledY [i])
                      : bounds.y + scaledY [i];
            }
            break;
        case OUTSIDE:
            x = new int [count];
            y = new int [count];
            for (int i = 0; i < count; i++) {
                x [i] = scaledX [i] >= 1073741823 ? bounds.x - (Integer.MAX_VALUE - scaledX [i])
                      : bounds.x + bounds.width + scaledX [i];
                y [i] = scaledY [i] >= 1073741823 ? bounds.y - (Integer.MAX_VALUE - scaledY [i])
                      : bounds.y + bounds.height + scaledY [i];
            }
            break;
        default:
            throw new IllegalArgumentException (MESSAGES [1] + positionMode + MESSAGES [0]);
        }
        return new Polygon (x, y, count);
    }

    protected int [] scaleValues (int [] ordinates, float scale) {
        if (scale == 1f) return ordinates;
        int [] factored = new int [ordinates.length];
        for (int i = 0; i < ordinates.length; i++) {
            int z = ordinates [i];
            if (z < 1073741823) {
                z = Math.round (z * scale);
            } else {
                z = Integer.MAX_VALUE - Math.round ((Integer.MAX_VALUE - z) * scale);
            }
            factored [i] = z;
        }
        return factored;
    }

}
