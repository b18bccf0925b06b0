package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.plaf.UIResource;

/**
 * A layout that places components along a horizontal or vertical axis at their preferred sizes, separated by a
 * scaled gap.
 */
@CodeGroup("cezanne-core")
public class ScalingBoxLayout implements LayoutManager, ScalingLayout {
    protected boolean horizontal;
    protected int gap;
    protected CezanneDirection direction;
    protected boolean zeroIfEmpty;
    protected Dimension minimumSize;


    public ScalingBoxLayout(boolean horizontal, int gap, CezanneDirection direction, boolean zeroIfEmpty,
                            Dimension minimumSize) {
        this.horizontal = horizontal;
        this.gap = gap;
        this.direction = direction;
        this.zeroIfEmpty = zeroIfEmpty;
        this.minimumSize = minimumSize;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {}

    @Override
    public void removeLayoutComponent(Component comp) {}

    @Override
    public Dimension minimumLayoutSize(Container container) {
        return computeSize(container.getInsets(), container.getComponents(), CezanneScaling.getContextScaling(container));
    }

    /**
     * Compute this layouts size for the given components, insets and context scaling. Adds the gap to the
     * children sizes calculation.
     *
     * @param insets the insets of the parent component.
     * @param components the child components in this parents.
     * @param contextScaling the context scaling.
     * @return the size necessary by this layout.
     */
    public Dimension computeSize(Insets insets, Component[] components, CezanneScaling contextScaling) {
        int vGap = contextScaling.scale(gap, 0);
        Dimension minimumSize = contextScaling.scaleDimension(this.minimumSize, 0, true);

        Dimension dim = new Dimension();

        int count = 0;
        for (Component component : components) {
            if (isComponentVisible(component)) {
                count++;
                Dimension d = preferredSizeOf(component);

                if (horizontal) {
                    dim.width += d.width;
                    dim.height = Math.max(dim.height, d.height);
                } else {
                    dim.height += d.height;
                    dim.width = Math.max(dim.width, d.width);
                }
            }
        }
        // adjust if empty.
        if (zeroIfEmpty && (dim.width == 0 || dim.height == 0)) {
            dim.height = 0;
            dim.width = 0;
        } else {
            // add gap.
            if (horizontal){
                dim.width += count * vGap;
            } else {
                dim.height += count * vGap;
            }
            // add insets.
            CezanneJavaUtil.addInsets(dim, insets);
        }
        // apply optional constraints.
        if (minimumSize != null) {
            dim.width = Math.max(minimumSize.width, dim.width);
            dim.height = Math.max(minimumSize.height, dim.height);
        }
        return dim;
    }

    @Override
    public Dimension preferredLayoutSize(Container container) {
        return computePreferredSize(container.getInsets(), container.getComponents(), CezanneScaling.getContextScaling(container));
    }

    /**
     * Compute this layouts size for the given components, insets and context scaling. Adds the gap to the
     * children sizes calculation.
     *
     * @param insets the insets of the parent component.
     * @param components the child components in this parents.
     * @param contextScaling the context scaling.
     * @return the size used by this layout.
     */
    public Dimension computePreferredSize(Insets insets, Component[] components, CezanneScaling contextScaling) {
        return computeSize(insets, components, contextScaling);
    }

    @Override
    public void layoutContainer(Container container) {
        Rectangle bounds = new Rectangle(container.getSize());
        CezanneJavaUtil.subtractInsets(bounds, container.getInsets());

        layoutComponents(bounds, container.getComponents(), !container.getComponentOrientation().isLeftToRight(),
                CezanneScaling.getContextScaling(container));
    }

    /**
     * Layout givens components in container.
     *
     * @param container the container bounds.
     * @param components the child components in this parents.
     * @param useNativeLeftToRight true, if this container is arranged from right to left.
     * @param contextScaling the context scaling.
     */
    public void layoutComponents(Rectangle container, Component[] components, boolean useNativeLeftToRight,
                                 CezanneScaling contextScaling) {
        if (container.width <= 0 || container.height <= 0) {
            return;
        }
        // use list sequence as is, if we are vertical or in left-to-right container.
        Component[] sequence;
        // else flip sequence.
        if (!useNativeLeftToRight || !horizontal) {
            sequence = new Component[components.length];
            System.arraycopy(components, 0, sequence, 0, components.length);
        } else {
            sequence = new Component[components.length];
            int i = 0, j = components.length - 1;

            while (i < sequence.length) {
                sequence[j--] = components[i++];
            }
        }
        // compute size for components.
        Dimension requested = new Dimension();
        int count = 0;
        List<Dimension> preferredSizes = new ArrayList<Dimension>();

        for (Component comp : sequence) {
            if (isComponentVisible(comp)) {
                Dimension prefSize = preferredSizeOf(comp);
                // remember preferred for layout: avoid new checks for visibility, adds etc.
                preferredSizes.add(prefSize);

                if (horizontal) {
                    requested.width += prefSize.width;
                    requested.height = Math.max(requested.height, prefSize.height);
                } else {
                    requested.height += prefSize.height;
                    requested.width = Math.max(requested.width, prefSize.width);
                }
                count++;
            }
        }
        // adjust gap.
        int gap = contextScaling.scale(this.gap, 0);

        if (horizontal) {
            requested.width += gap * (count - 1);
        } else {
            requested.height += gap * (count - 1);
        }

        Rectangle used = CezanneUtil.alignRectangle(container, requested, direction);

        int x = used.x, y = used.y;

        int ptr = 0;
        for (Component comp : sequence) {
            if (isComponentVisible(comp)) {
                Dimension prefSize = preferredSizes.get(ptr);
                comp.setBounds(x, y, prefSize.width, prefSize.height);

                if (horizontal) {
                    x += prefSize.width + gap;
                } else {
                    y += prefSize.height + gap;
                }
                ptr++;
            }
        }
    }

    /**
     * Get the preferred sizes as raw size.
     * This can be overwritten by subclasses to reflect the properties of this
     * component.
     *
     * @param component the component, of which the preferred size should be returned.
     * @return Returns the preferred size. Should not be null.
     */
    protected Dimension preferredSizeOf(Component component) {
        return component.getPreferredSize();
    }

    /**
     * This method should decide if the component is visible and needed. This
     * can be overwritten by subclasses to reflect the properties of this
     * component.
     *
     * @param component the component whose visibility should be tested.
     * @return Return true, if the component should be visible.
     */
    protected boolean isComponentVisible(Component component) {
        return component != null && component.isVisible();
    }

    /**
     * A {@link UIResource} variant of ScalingBoxLayout.
     */
    public static class UiResourceLayout extends ScalingBoxLayout implements UIResource {
        public UiResourceLayout(boolean horizontal, int gap, CezanneDirection direction, boolean zeroIfEmpty, Dimension minimumSize) {
            super(horizontal, gap, direction, zeroIfEmpty, minimumSize);
        }
    }
}
