package de.gardarix.cezanne.scaling.layout;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.ReflectiveField;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.OverlayLayout;
import javax.swing.SpringLayout;

/**
 * Scales UI component layouts by wrapping UI component layout managers into
 * {@link ScalingLayout}s. <br />
 * <br />
 * {@link Container}s will not be scaled if their assigned
 * {@link LayoutManager} is {@code null}. <br />
 * <br />
 * Not all possible {@link LayoutManager}s can be scaled. Only
 * {@link LayoutManager}s for which a scaling support class or a layout
 * provider service exists are wrapped and replaced. A few known
 * {@link LayoutManager}s are kept as they are. All other
 * {@link LayoutManager}s stay unchanged. <br />
 * <br />
 * Scaling is reverted by {@link #restoreLayout(Container)}, or on the level
 * of {@link CezanneContext}s by {@link #applyToContext(CezanneContext)}.
 */
@CodeGroup("cezanne-core")
public class LayoutScaler {

    /**
     * Encoded string constants
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };

    /**
     * Last resort to set a UI component's {@link LayoutManager} in cases where
     * {@link Container#setLayout(LayoutManager)} fails.
     */
    protected static final ReflectiveField<LayoutManager> LAYOUT_FALLBACK = new ReflectiveField<LayoutManager>(
            Container.class, STRINGS[8]);

    /**
     * Log stream
     */
    protected static final CezanneLogger LOG = CezanneLogger.getLogger(LayoutScaler.class);

    /**
     * Current CezanneLookAndFeel implementation. May be null.
     */
    protected CezanneLookAndFeel lookAndFeel;

    /**
     * Primary service provider for scaling layout wrappers. This provides an
     * extension point for custom layout scalers. It is consulted for
     * {@link LayoutManager}s that none of [Cezanne]'s own scaling layout
     * wrappers handles.
     */
    protected MigScalingLayoutFactory primaryProvider;

    /**
     * Secondary service provider for scaling layout wrappers. This provides an
     * extension point for custom layout scalers. It is consulted after the
     * {@link MigScalingLayoutFactory}.
     */
    protected ScalingLayoutFactoryBase secondaryProvider;

    /**
     * Tertiary service provider for scaling layout wrappers. This provides an
     * extension point for custom layout scalers. It is consulted after the
     * {@link MigScalingLayoutFactory} and the {@link ScalingLayoutFactoryBase}.
     */
    protected ScalingLayoutProvider tertiaryProvider;

    /**
     * Class names of {@link LayoutManager}s that are used as they are, without
     * being wrapped. Lazily built.
     */
    protected Set<String> passthroughLayouts;

    /**
     * Decodes an encoded string constant.
     * 
     * @param encoded the encoded string
     * @return the decoded string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Assigns the current CezanneLookAndFeel implementation. The new assignment
     * will not have any effect on layouts that have already been scaled.
     * 
     * @param lookAndFeel a {@link CezanneLookAndFeel} implementation
     */
    public void setLookAndFeel(CezanneLookAndFeel lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }

    /**
     * Unassigns the current CezanneLookAndFeel implementation. Put differently,
     * the current internal LookAndFeel state gets set to null.
     * 
     * @param lookAndFeel a {@link CezanneLookAndFeel} implementation
     */
    public void releaseLookAndFeel(CezanneLookAndFeel lookAndFeel) {
        this.lookAndFeel = null;
    }

    /**
     * Equips a UI {@link Container} with a {@link ScalingLayout}. <br />
     * <br />
     * If this is already the case, the {@link Container}'s
     * {@link LayoutManager} is null, no LookAndFeel is assigned or layout
     * scaling is switched off, this method does nothing.
     * 
     * @param container a {@link Container}
     */
    public void applyScaling(Container container) {
        // Fail fast
        if (lookAndFeel == null || container == null) {
            return;
        }
        // Do not apply scaling if appropriate flag is set to false in config
        boolean scaleLayouts = lookAndFeel.getConfig().getScaleLayouts().isValue();
        if (!scaleLayouts) {
            return;
        }
        // Get current layout
        LayoutManager layout = container.getLayout();
        // null layouts will not be scaled
        if (layout == null) {
            return;
        }
        // Already scaled layouts will not be scaled again
        if (layout instanceof ScalingLayout) {
            return;
        }
        // Wrap into scaling layout
        LayoutManager scalingLayout = wrapLayout(container, layout);
        // If newly assigned layout is different, then set it to container
        if (scalingLayout != null && scalingLayout != layout) {
            setLayoutSafely(container, scalingLayout);
        }
    }

    /**
     * Reverts all {@link LayoutScaler} operations on the specified
     * {@link CezanneContext}'s {@link Container}, if applicable.
     * 
     * @param context a {@link CezanneContext} instance. Its
     *        {@link Container} is passed to the
     *        {@link #restoreLayout(Container)} method.
     */
    public void applyToContext(CezanneContext<?> context) {
        if (context == null) {
            return;
        }
        restoreLayout(context.getComponent());
    }

    /**
     * Reverts all {@link LayoutScaler} operations on the specified
     * {@link Container}, if applicable. <br />
     * <br />
     * This is the case, if the registered {@link LayoutManager} is an instance
     * of {@link ScalingLayoutWrapper} that holds an original layout.
     * 
     * @param container a {@link Container} (intended to be a swing component)
     */
    public void restoreLayout(Container container) {
        if (container == null) {
            return;
        }
        // Restore the original layout, if applicable
        LayoutManager layout = container.getLayout();
        if (layout instanceof LayoutManagerProvider) {
            LayoutManager original = ((LayoutManagerProvider) layout).getLayout();
            if (original != null) {
                setLayoutSafely(container, original);
            }
        }
    }

    /**
     * Calls {@link Container#setLayout(LayoutManager)} on the specified
     * {@link Container} with the specified {@link LayoutManager}. If this
     * fails, it sets the {@link Container}'s internal layout field directly and
     * invalidates the {@link Container}.
     * 
     * @param container a {@link Container}
     * @param layout a {@link LayoutManager}
     * 
     * @see #LAYOUT_FALLBACK
     */
    protected void setLayoutSafely(Container container, LayoutManager layout) {
        try {
            container.setLayout(layout);
        } catch (Throwable t) {
            LAYOUT_FALLBACK.set(container, layout);
            container.invalidate();
        }
    }

    /**
     * Creates a {@link ScalingLayout} or {@link ScalingLayoutWrapper} based on
     * the specified {@link LayoutManager}, if applicable. <br />
     * <br />
     * Pass-through layouts are returned as they are. If no scaling layout is
     * known for the specified {@link LayoutManager}, this method returns
     * {@code null}.
     * 
     * @param container a {@link Container}
     * @param originalLayout a UI {@link Container}'s {@link LayoutManager}
     * @return a {@link ScalingLayout}, the original layout, or {@code null}
     */
    protected LayoutManager wrapLayout(Container container, LayoutManager originalLayout) {
        if (originalLayout == null) {
            return null;
        }
        // Retrieve service providers
        if (primaryProvider == null) {
            primaryProvider = CezanneServiceLocator.findService(MigScalingLayoutFactory.class);
        }
        if (secondaryProvider == null) {
            secondaryProvider = CezanneServiceLocator.findService(ScalingLayoutFactoryBase.class);
        }
        if (tertiaryProvider == null) {
            tertiaryProvider = CezanneServiceLocator.findService(ScalingLayoutProvider.class);
        }
        // [Cezanne]'s own scaling layout wrappers for standard LayoutManagers
        if (originalLayout instanceof FlowLayout) {
            return new ScalingFlowLayout((FlowLayout) originalLayout, container);
        } else if (originalLayout instanceof GridLayout) {
            return new ScalingGridLayout((GridLayout) originalLayout, container);
        } else if (originalLayout instanceof BorderLayout) {
            return new ScalingBorderLayout((BorderLayout) originalLayout, container);
        } else if (originalLayout instanceof BoxLayout) {
            return new ScalingBoxLayout((BoxLayout) originalLayout, container);
        } else if (originalLayout instanceof GridBagLayout) {
            return new ScalingGridBagLayout((GridBagLayout) originalLayout, container);
        } else if (originalLayout instanceof GroupLayout) {
            return new ScalingGroupLayout((GroupLayout) originalLayout, container);
        } else if (originalLayout instanceof OverlayLayout) {
            return new ScalingOverlayLayout((OverlayLayout) originalLayout, container);
        } else if (originalLayout instanceof SpringLayout) {
            return new ScalingSpringLayout((SpringLayout) originalLayout, container);
        }
        // Service providers
        if (primaryProvider != null && primaryProvider.supports(originalLayout)) {
            return (LayoutManager) primaryProvider.createLayout(originalLayout, container);
        }
        if (secondaryProvider != null && secondaryProvider.supports(originalLayout)) {
            return (LayoutManager) secondaryProvider.createLayout(originalLayout, container);
        }
        if (tertiaryProvider != null && tertiaryProvider.supports(originalLayout)) {
            return (LayoutManager) tertiaryProvider.createLayout(originalLayout, container);
        }
        if (isPassthroughLayout(originalLayout)) {
            return originalLayout;
        }
        // The container's LayoutManager is unsupported, therefore it's not
        // scaled
        LOG.info(this, STRINGS[7] + originalLayout.getClass().getName() + STRINGS[6] + container.getClass()
                .getName());
        return null;
    }

    /**
     * Returns whether the specified {@link LayoutManager}'s class is one of
     * the known pass-through layouts that are used without wrapping.
     * 
     * @param layout a {@link LayoutManager} object
     * @return {@code true}, if the specified {@link LayoutManager} is a
     *         pass-through layout
     */
    protected boolean isPassthroughLayout(LayoutManager layout) {
        // Build list, if necessary
        if (passthroughLayouts == null) {
            passthroughLayouts = new HashSet<String>();
            passthroughLayouts.add(STRINGS[5]);
            passthroughLayouts.add(STRINGS[4]);
            passthroughLayouts.add(STRINGS[3]);
            passthroughLayouts.add(STRINGS[2]);
            passthroughLayouts.add(STRINGS[1]);
            passthroughLayouts.add(STRINGS[0]);
        }
        // Lookup
        String layoutClassName = layout.getClass().getName();
        return passthroughLayouts.contains(layoutClassName);
    }


    public void clearLookAndFeel(CezanneLookAndFeel oldLnF) {
        lookAndFeel = null;
    }


    /**
     * Same as {@link #applyScaling(Container)}.
     */
    public void scale(Container container) {
        applyScaling(container);
    }

}
