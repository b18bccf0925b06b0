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
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;

@SuppressWarnings({"unchecked", "rawtypes"})
@CodeGroup (value="cezanne-core")
public class ScalingRepaintManager extends ReplacingRepaintManager
{
    protected CezanneConfig config;
    protected Set<JComponent> invalidComponents;

    public ScalingRepaintManager (final CezanneConfig config)
    {
        this.config = config;
        invalidComponents = new HashSet<JComponent> ();
    }

    /**
     * Buffering can significantly reduce the L&F performance on some platforms.
     * @return true if buffering is disabled in the configuration, or if the platform
     * has slow buffering and buffering is disabled for it in the configuration
     */
    public boolean isBufferingDisabled ()
    {
        return
                // buffering disabled in the configuration
                config.getDisableBuffering ().isValue ()
                ||
                // slow buffering platform and buffering disabled for it in the configuration
                PlatformUtil.getInstance().isSlowBufferingPlatform () && config.getDisablePlatformBuffering ().isValue ();
    }

    @Override
    public Image getVolatileOffscreenBuffer (final Component c, final int proposedWidth, final int proposedHeight)
    {
        return isBufferingDisabled () ? null : super.getVolatileOffscreenBuffer (c, proposedWidth, proposedHeight);
    }

    @Override
    public Image getOffscreenBuffer (final Component c, final int proposedWidth, final int proposedHeight)
    {
        Dimension ms = getDoubleBufferMaximumSize ();
        return super.getOffscreenBuffer (c,
                alignBufferSize (proposedWidth, ms.width), alignBufferSize (proposedHeight, ms.height));
    }

    /**
     * Buffer images are redrawn if a new bigger buffer has to be created.
     * If you scale a frame and the repaint manager creates a new Image for each pixel,
     * this can significantly slow down the application.
     * Align the size up to the next multiple of a quarter of the maximum size, so scaling a single pixel
     * does not create a new buffer.
     */
    protected int alignBufferSize (final int requestedSize, final int maxSize)
    {
        final int alignBufferModulo = maxSize / 4;
        return Math.min (
                Math.max ((requestedSize + (alignBufferModulo -1))/alignBufferModulo * alignBufferModulo,
                        requestedSize),
                        maxSize);
    }

    @Override
    public synchronized void addInvalidComponent (final JComponent component)
    {
        if (config.getScaleInvalidComponents ().isValue ())
            invalidComponents.add (component);
        super.addInvalidComponent (component);
    }

    /**
     * Scale the parent hierarchy of each invalidated component up to its top-level container.
     * The base implementation validates the updated components.
     */
    @Override
    public void validateInvalidComponents ()
    {
        if (!invalidComponents.isEmpty ())
        {
            final CezanneLookAndFeel laf = config.getLookAndFeel ();
            if (laf != null)
            {
                final LayoutScaler scaler = laf.getLayoutScaling ();
                if (scaler != null)
                {
                    for (Iterator icIter = invalidComponents.iterator () ; icIter.hasNext () ;)
                    {
                        Container c = (Container) icIter.next ();
                        while (c != null)
                        {
                            scaler.applyScaling (c);
                            if (CezanneJavaUtil.isTopLevel (c))
                                break;
                            else
                                c = c.getParent ();
                        }
                    }
                }
            }
            invalidComponents.clear ();
        }

        super.validateInvalidComponents ();
    }
}
