/*
 * Paints a scroll bar's track as its own style region. The scroll bar UI sets the region's bounds,
 * and paint draws the region only when those bounds are not empty.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

/**
 * Paints the track of a scroll bar as a region of its own.
 */
@CodeGroup("cezanne-core")
public class TrackPainter extends CezanneComponentRegion<CezanneScrollBarUI, JScrollBar> {

    public TrackPainter(CezanneScrollBarUI ui) {
        super(ui, CezanneSwingRegions.SCROLL_BAR_TRACK);
    }

    public void setBounds(Rectangle bounds) {
        setRegionBounds(bounds);
    }

    public void paint(Graphics g) {
        // Nothing is painted while the bounds have zero width or height.
        if (getRegionBounds().isEmpty()) {
            return;
        }
        paintRegion(g);
    }
}
