/*
 * Paints a delegate painter inside a clip shape that the configured layout derives from the paint
 * rectangle, then restores the caller's clip; clone also copies the settings.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.util.CloneFailure;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Clips the specified other painter with the clip specified in this painter.
 */
public class ClipPainter extends BasePainter<ChainedPaintConfig> {
    
    private static final long serialVersionUID = 1L;
    
    public ClipPainter(ChainedPaintConfig settings) {
        super(settings);
    }
    
    @Override
    public void doPaint(final ComponentStyle2<?> style, Graphics g, int x,
            int y, int width, int height) {
        final Shape shape = this.settings.getLayout().createShape(
                new Rectangle(x, y, width, height));
        // Saved so the narrowed clip is undone after the delegate paints; without it, all later
        // drawing on this Graphics would stay clipped.
        Shape save = g.getClip();
        Rectangle r;
        
        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.clip(shape);
            
            if (PaintConfig.RENDER) {
                r = shape.getBounds();
                g.clipRect(r.x, r.y, r.width, r.height);
            }
            
        }
        else {
            // Plain Graphics can only clip to rectangles, so the shape's bounding box is used
            // instead of its exact outline.
            r = shape.getBounds();
            g.clipRect(r.x, r.y, r.width, r.height);
        }
        
        settings.getPainter().paint(style, g, x, y, width, height);
        g.setClip(save);
    }
    
    @Override
    public ClipPainter clone() {
        try {
            ClipPainter copy = (ClipPainter) super.clone();
            // Settings are cloned so the copy and the original do not share one mutable config.
            copy.settings = copy.settings.clone();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new CloneFailure(this, e);
        }
        
    }
}
