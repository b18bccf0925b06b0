/*
 * Fills a rectangle with a two-color gradient by handing both colors to TiledGradientPainter, left
 * to right from paintGradient and top to bottom from paintReversedGradient. Where no gradient can
 * be drawn, it falls back to a solid fill.
 */
package de.gardarix.cezanne;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Paints two-color gradients over a rectangle, through the cached tiles of
 * {@link TiledGradientPainter}.
 */
public class GradientPainter {

    public static final GradientPainter INSTANCE = new GradientPainter();

    /**
     * Paints a gradient from left to right.
     */
    public void paintGradient(Component component, Graphics g, Rectangle r, Color from, Color to) {
        paint(component, g, r, from, to, false);
    }

    /**
     * Paints a gradient from top to bottom.
     */
    public void paintReversedGradient(Component component, Graphics g, Rectangle r, Color from, Color to) {
        paint(component, g, r, from, to, true);
    }

    protected void paint(Component component, Graphics g, Rectangle r, Color from, Color to, boolean vertical) {
        if (r.isEmpty()) {
            return;
        }
        // A missing color, or a Graphics that is not a Graphics2D, gives a solid fill with from,
        // else to. For example, from=null and to=blue fills blue, and two null colors paint
        // nothing.
        if (from == null || to == null || !(g instanceof Graphics2D)) {
            Color color = from != null ? from : to;
            if (color != null) {
                Color orig = g.getColor();
                g.setColor(color);
                g.fillRect(r.x, r.y, r.width, r.height);
                // The caller's color is put back so its later drawing is unchanged.
                g.setColor(orig);
            }
            return;
        }
        TiledGradientPainter.INSTANCE.fillGradient(component, (Graphics2D) g, Arrays.asList(from, to),
                r.x, r.y, r.width, r.height, vertical);
    }
}
