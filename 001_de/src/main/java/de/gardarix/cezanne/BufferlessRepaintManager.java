package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.RepaintManager;

/**
 * Repaint manager implemenetation that supports control of double buffering.
 * 
 */
public class BufferlessRepaintManager extends RepaintManager {

    /**
     * <code>true</code> if volatile offscreen buffers are not handed out.
     */
    protected boolean disabled;

    public BufferlessRepaintManager(boolean disabled) {
        super();
        this.disabled = disabled;
    }

    @Override
    public Image getVolatileOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
        if (disabled)
            return null;
        else
            return super.getVolatileOffscreenBuffer(c, proposedWidth, proposedHeight);
    }

    @Override
    public Image getOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
        Dimension size = getDoubleBufferMaximumSize();
        proposedWidth = alignToBufferStep(proposedWidth, size.width);
        proposedHeight = alignToBufferStep(proposedHeight, size.width);

        return super.getOffscreenBuffer(c, proposedWidth * 3 / 2, proposedHeight * 3 / 2);
    }

    /**
     * Aligns the specied repaint rectangle dimension to the steps desired by
     * {@link #getOffscreenBuffer(Component, int, int)}.
     * 
     * @param value original size
     * @param max desired steps between 0 and max
     * @return resulting size
     */
    protected int alignToBufferStep(int value, int max) {
        final int align = max / 4;
        return (value + align - 1) / align * align;
    }
}
