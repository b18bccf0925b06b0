package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Composite implementation of {@link Painter}.
 * <p>
 * A composition of {@link Painter}s just calls one painter after the other
 * with arguments given during {@link #paint(ComponentStyle2, Graphics, int, int, int, int)}.
 */
public class CompositePainter extends BasePainter<PaintConfig> {
    
    private static final long serialVersionUID = 1L;

    protected List<Painter> painters;

    /**
     * Creates a composite painter without any sub painters.
     */
    public CompositePainter() {
        super(new PaintConfig());
        painters = new ArrayList<Painter>();
    }

    /**
     * Creates a composite painter with a set of sub painters.
     *
     * @param list List of painters.
     */
    public CompositePainter(List<Painter> list) {
        super(new PaintConfig());
        painters = new ArrayList<Painter>(list);
    }
    
    public void addPainter(Painter painter) {
        if (painter == null)
            return;
        painters.add(painter);
    }
    
    @Override
    public void doPaint(ComponentStyle2<?> style, Graphics g, int x, int y, int width, int height) {
        final boolean aligning = PaintConfig.RENDER;
        
        for (Painter painter : painters) {
            painter.paint(style, g, x, y, width, height);
            
            if (aligning) {
                break;
            }
            
        }
    }
    
    @Override
    public Painter complement() {
        return super.complement();
    }
    
}
