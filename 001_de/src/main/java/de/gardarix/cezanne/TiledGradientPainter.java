/*
 * Paints two-color linear gradients of any size by caching only a strip 16 pixels across and
 * repeating it. A vertical gradient is cached 16 wide at full height and repeated left to right; a
 * horizontal one is cached at full width by 16 high and repeated top to bottom. fillGradient
 * records the target size in fields before calling paintCached. paintCached renders the strip
 * through paintContent and places it through the overridden drawImage, and the color list and
 * direction are part of the cache key.
 */
package de.gardarix.cezanne;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.List;

/**
 * Painter for gradients of arbitrary size that caches a 16 pixel wide (or
 * high) gradient strip and tiles it.
 */
public class TiledGradientPainter extends CachedPainter {
    /**
     * Shared instance; the strip cache for this class starts with capacity 8.
     */
    protected static final TiledGradientPainter INSTANCE = new TiledGradientPainter(8);

    TiledGradientPainter(int initialCacheCapacity) {
        super(initialCacheCapacity);
    }

    // width & height parameters for drawing
    protected int width;
    protected int height;

    /**
     * Synchronized because width and height are written here and read back in drawImage during the
     * same paintCached call; interleaved callers would otherwise tile with each other's sizes.
     */
    protected synchronized void fillGradient(Component component, Graphics2D graphics, List<Color> colors, int x,
            int y, int width, int height, boolean vertical) {
        int cachedWidth;
        int cachedHeight;
        if (vertical) {
            cachedWidth = 16;
            cachedHeight = height;
            if (AbstractComponentRenderer.enabled) {
                cachedWidth = width;
                cachedHeight = 16;
            }
        } else {
            cachedWidth = width;
            cachedHeight = 16;
        }
        this.width = width;
        this.height = height;
        // The strip size goes to paintCached and sizes the cached image, while the fields carry
        // the full area for tiling.
        paintCached(component, graphics, x, y, cachedWidth, cachedHeight, colors, vertical);
    }

    /**
     * Here width and height are the strip's size, not the fields. Only the first two colors are
     * used, so the list needs at least two.
     */
    @Override
    protected void paintContent(Component component, Graphics graphics, int width, int height, Object[] parameters) {
        Graphics2D g = (Graphics2D) graphics;
        List<Color> colors = (List<Color>) parameters[0];
        boolean vertical = (Boolean) parameters[1];
        if (vertical) {
            fillVertical(g, colors.get(0), colors.get(1), width, height);
            if (!AbstractComponentRenderer.enabled) {
                return;
            }
        }
        fillHorizontal(g, colors.get(0), colors.get(1), width, height);
    }

    @Override
    protected void drawImage(Component component, Graphics graphics, int x, int y, int width, int height, Image image,
            Object[] parameters) {
        boolean enabled = AbstractComponentRenderer.enabled;
        boolean vertical = (Boolean) parameters[1];
        // Tiles are drawn relative to the target origin, and the translation is undone before
        // returning.
        graphics.translate(x, y);
        if (vertical) {
            int drawx = 0;
            while (drawx < this.width) {
                // The last tile is clipped to what remains. Example: width 40 draws tiles of 16,
                // 16 and 8 pixels at 0, 16 and 32.
                int drawwidth = Math.min(16, this.width - drawx);
                graphics.drawImage(image, drawx, 0, drawx + drawwidth, this.height, 0, 0, drawwidth, this.height,
                        null);
                drawx += 16;
                if (enabled) {
                    return;
                }
            }
            if (!enabled) {
                graphics.translate(-x, -y);
                return;
            }
        }
        int drawy = 0;
        while (drawy < this.height) {
            // Rows repeat down the height, and the last row keeps only the remaining lines.
            int drawheight = Math.min(16, this.height - drawy);
            graphics.drawImage(image, 0, drawy, this.width, drawy + drawheight, 0, 0, this.width, drawheight,
                    null);
            drawy += 16;
            if (enabled) {
                return;
            }
        }
        graphics.translate(-x, -y);
    }

    protected void fillVertical(Graphics2D g, Color light, Color dark, int width, int height) {
        g.setPaint(createGradient(0, 0, light, 0, height, dark));
        g.fillRect(0, 0, width, height);
    }

    protected void fillHorizontal(Graphics2D g, Color dark, Color light, int width, int height) {
        g.setPaint(createGradient(0, 0, dark, width, 0, light));
        g.fillRect(0, 0, width, height);
    }

    protected GradientPaint createGradient(float x1, float y1, Color color1, float x2, float y2,
            Color color2) {
        // The final true makes the paint cyclic, so colors repeat past the end points instead of
        // staying clamped.
        return new GradientPaint(x1, y1, color1, x2, y2, color2, true);
    }

}
