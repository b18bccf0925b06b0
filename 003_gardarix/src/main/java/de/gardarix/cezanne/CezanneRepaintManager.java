/*
 * Swing repaint manager that can withhold volatile offscreen buffers according to configuration,
 * rounds every requested offscreen buffer size up to quarter steps of the maximum double buffer
 * size, and, when configured, collects invalidated components so the look and feel's layout scaler
 * can rescale them and their ancestors before the normal validation pass. Components recorded by
 * addInvalidComponent are consumed and cleared by the next validateInvalidComponents call.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.layout.LayoutScaler;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ReplacingRepaintManager;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

/**
 * An extension of the default repaint manager which allows to disable double buffering
 * based on the Cezanne config. If double buffering is enabled, the actual size of
 * the buffer will be rounded up to the next multiple of 1/4 of the maximum double
 * buffer size.
 */
@CodeGroup("cezanne-core")
public class CezanneRepaintManager extends ReplacingRepaintManager
{

    protected CezanneConfig config;

    /**
     * Components invalidated while scaling is enabled; filled by addInvalidComponent and emptied
     * on each validateInvalidComponents call.
     */
    protected Set<JComponent> invalidComponents;
    
    public CezanneRepaintManager (CezanneConfig config)
    {
        this.config = config;
        this.invalidComponents = new HashSet<JComponent>();
    }

    /**
     * True when buffering is disabled globally, or when the current platform is affected and the
     * platform-specific flag is set; both flags are read again on every call.
     */
    public boolean isBufferingDisabled ()
    {
        return this.config.getDisableBuffering().isValue() ||
            (PlatformUtil.getInstance().isAffectedPlatform() && this.config.getDisableBufferingOnPlatform().isValue());
    }

    @Override
    public Image getVolatileOffscreenBuffer (Component c, int proposedWidth, int proposedHeight)
    {
        // Only volatile buffers are withheld here; getOffscreenBuffer below still supplies a
        // buffer when this is true.
        if (isBufferingDisabled()) {
            return null;
        }
        return super.getVolatileOffscreenBuffer(c, proposedWidth, proposedHeight);
    }

    @Override
    public Image getOffscreenBuffer (Component c, int proposedWidth, int proposedHeight)
    {
        Dimension size = getDoubleBufferMaximumSize();
        int width = clampBufferSize(proposedWidth, size.width);
        int height = clampBufferSize(proposedHeight, size.height);
        return super.getOffscreenBuffer(c, width, height);
    }

    /**
     * Rounds up to the next multiple of a quarter of maxSize, keeps at least proposedSize and caps
     * at maxSize. Example with maxSize 1000: rounding is 250; proposed 300 gives 549/250=2, so
     * 500; proposed 1100 gives 1250, capped to 1000. A maxSize below 4 makes rounding zero and the
     * division throws ArithmeticException.
     */
    protected int clampBufferSize (int proposedSize, int maxSize)
    {
        int rounding = maxSize/4;
        int clampedSize = proposedSize + rounding - 1;
        clampedSize = (clampedSize/rounding)*rounding;
        clampedSize = Math.max(clampedSize, proposedSize);
        clampedSize = Math.min(clampedSize, maxSize);
        return clampedSize;
    }



    @Override
    public synchronized void addInvalidComponent (JComponent comp)
    {
        // Recorded only while the scale flag is set; the superclass still receives every component
        // either way.
        if (this.config.getScaleInvalidComponents().isValue()) {
            this.invalidComponents.add(comp);
        }
        super.addInvalidComponent(comp);
    }

    @Override
    public void validateInvalidComponents ()
    {
        // Scaling of the recorded components happens before the superclass validation pass runs.
        if (!this.invalidComponents.isEmpty()) {
            CezanneLookAndFeel laf = this.config.getLookAndFeel();
            LayoutScaler scaler = laf != null ? laf.getLayoutScaling() : null;
            if (scaler != null) {
                for (JComponent component : this.invalidComponents) {
                    // scale the component and its parents up to the top level container
                    for (Container current = component; current != null; current = current.getParent()) {
                        scaler.scale(current);
                        // The walk stops at the first top-level container, or at the root when
                        // none is found, so nothing above a top-level container is scaled.
                        if (CezanneJavaUtil.isTopLevel(current)) {
                            break;
                        }
                    }
                }
            }
            // Cleared even when no look and feel or scaler is available, so entries never carry
            // over into a later pass.
            this.invalidComponents.clear();
        }
        super.validateInvalidComponents();
    }


    
}
