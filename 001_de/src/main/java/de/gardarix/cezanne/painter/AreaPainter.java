/*
 * Paints a rectangular area for a component. computeArea trims the paint rectangle by the
 * component insets, the configured padding or both, then the repeat mode picks a solid fill or a
 * horizontal or vertical gradient built from the settings' border and background colors.
 * Subclasses supply only the solid color, and one Rectangle field is reused for every call and
 * rebuilt after deserialization.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.GradientPainter;
import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

public abstract class AreaPainter extends BasePainter<BoxPaintConfig> {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Transient, so it is null after deserialization until readObject rebuilds it.
     */
    protected transient Rectangle rect;
    
    public AreaPainter(BoxPaintConfig settings) {
        super(settings);
        resetBounds();
    }
    
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
        // Without this, computeArea would write into a null rect once the painter is deserialized.
        resetBounds();
    }
    
    protected void resetBounds() {
        rect = new Rectangle();
    }
    
    protected abstract Color computeColor(ComponentStyle2<?> style);
    
    @Override
    public void doPaint(ComponentStyle2<?> style, Graphics g, int x, int y,
            int width, int height) {
        boolean aligning = PaintConfig.RENDER;
        Rectangle r = computeArea(style, x, y, width, height);
        
        // Rectangle.isEmpty is true when width or height is zero or less, so a 0 by 20 area paints
        // nothing.
        if (r.isEmpty()) {
            return;
        }
        
        // Maps the repeat mode to 1, 2 or 3; a mode with no mapping yields 0, which matches no
        // case, so nothing is drawn. When PaintConfig.RENDER is set, each case falls through, so
        // SOLID paints the fill and then both gradients.
        switch (PaintStyleOrdinals.ordinals[settings.getRepeat().ordinal()]) {
            case 1:
                fillSolid(style, g, r);
                if (!aligning) {
                    break;
                }
            case 2:
                drawHorizontalGradient(style, g, r);
                
                if (!aligning) {
                    break;
                }
            case 3:
                drawVerticalGradient(style, g, r);
                
        }
    }
    
    protected Rectangle computeArea(ComponentStyle2<?> style, int x, int y,
            int width, int height) {
        // The shared rect is overwritten on each call, so the returned object must not be kept
        // across paints.
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        
        JComponent comp = style.getComponent();
        Border b = comp.getBorder();
        Insets padding = settings.getPadding();
        // Border insets apply only to a non-opaque style that has either a border that is not a
        // UIResource or no padding at all; in every other case only the padding is removed.
        boolean shrinkByBorder = !style.isOpaque()
                && (b != null && !(b instanceof UIResource) || padding == null);
        
        if (shrinkByBorder) {
            CezanneUtils.shrinkRectangle(rect, comp.getInsets());
            if (PaintConfig.RENDER) {
                CezanneUtils.shrinkRectangle(rect, padding);
            }
        }
        else {
            CezanneUtils.shrinkRectangle(rect, padding);
        }
        
        return rect;
    }
    
    protected void fillSolid(ComponentStyle2<?> style, Graphics g, Rectangle r) {
        Color orig = g.getColor();
        g.setColor(computeColor(style));
        g.fillRect(r.x, r.y, r.width, r.height);
        // Restores the caller's color so later drawing keeps it.
        g.setColor(orig);
    }
    
    protected void drawHorizontalGradient(ComponentStyle2<?> style, Graphics g,
            Rectangle r) {
        BoxPaintConfig settings = this.settings;
        GradientPainter.INSTANCE.paintGradient(style.getComponent(), g, r,
                settings.getBorderColor(), settings.getBackgroundColor());
    }
    
    protected void drawVerticalGradient(ComponentStyle2<?> style, Graphics g,
            Rectangle r) {
        BoxPaintConfig settings = this.settings;
        GradientPainter.INSTANCE.paintReversedGradient(style.getComponent(), g,
                r, settings.getBorderColor(), settings.getBackgroundColor());
    }
    
}
