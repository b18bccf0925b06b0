/*
 * Holds a typed settings object for painters. paint skips doPaint when the settings carry a
 * condition that the style rejects.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Graphics;

/**
 * Base class for painters configured by a settings object.
 */
public abstract class BasePainter<T extends PaintConfig> implements Painter {
    
    private static final long serialVersionUID = 1L;
    
    protected T settings = null;
    
    public BasePainter(T settings) {
        this.settings = settings;
    }
    
    public T getSettings() {
        return this.settings;
    }
    
    @Override
    public Painter merge(Painter other) {
        if (other == null) {
            return this;
        }
        
        // A non-null other replaces this painter entirely: the result is other's complement, which
        // by default is other itself.
        return other.complement();
    }
    
    @Override
    public Painter complement() {
        return this;
    }
    
    @Override
    public void paint(ComponentStyle2<?> style, Graphics g, int x, int y,
            int width, int height) {
        // Paint only when there is no condition or the condition matches the style
        if (this.settings.getCondition() != null && !this.settings.getCondition().accepts(style)) {
            return;
        }
        // Subclasses put their drawing in doPaint so each of them shares this condition check.
        doPaint(style, g, x, y, width, height);
    }
    
    protected abstract void doPaint(ComponentStyle2<?> style, Graphics g,
            int x, int y, int width, int height);
    
}
