/*
 * Lays out a container's children in one row or column in the manner of BoxLayout, tiling them
 * along the resolved axis and aligning them across the other with javax.swing.SizeRequirements.
 * updateRequirements builds per-child requirements and their totals once and caches them, and
 * invalidateLayout clears that cache. The size queries, the alignment getters and layoutContainer
 * all rebuild it lazily under the instance lock. Every entry point first checks that it was handed
 * the container given to the constructor. LINE_AXIS and PAGE_AXIS are mapped to X_AXIS or Y_AXIS
 * from the container's ComponentOrientation at each use, so orientation changes take effect
 * without rebuilding the layout.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.JToolBar;
import javax.swing.SizeRequirements;
import javax.swing.plaf.UIResource;

import static javax.swing.BoxLayout.LINE_AXIS;
import static javax.swing.BoxLayout.PAGE_AXIS;
import static javax.swing.BoxLayout.X_AXIS;
import static javax.swing.BoxLayout.Y_AXIS;

@CodeGroup("cezanne-core")
public class AxisLayout
        implements LayoutManager2, Serializable, UIResource {
    private static final long serialVersionUID = 1L;

    /**
     * One of the four BoxLayout axis constants, checked in the constructor; LINE_AXIS and
     * PAGE_AXIS stay unresolved here and are mapped on every use.
     */
    protected int axis;
    /**
     * The only container this layout accepts; checkContainer compares every argument against it by
     * identity.
     */
    protected Container container;

    /**
     * Per-child requirements, indexed in the same order as getComponents(). Null means stale, and
     * because the field is transient it is also null after deserialization, so updateRequirements
     * rebuilds it on the next query.
     */
    protected transient SizeRequirements[] xRequests;
    protected transient SizeRequirements[] yRequests;
    /**
     * Totals over all children: tiled, meaning summed, along the resolved axis and aligned,
     * meaning the envelope, across it.
     */
    protected transient SizeRequirements xSizes;
    protected transient SizeRequirements ySizes;

    /**
     * Messages for the two AWTError cases: index 0 for a foreign container in checkContainer,
     * index 1 for a bad axis in the constructor.
     */
    private static final String[] strings = {
            decode(""),
            decode("")
    };

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with period five over the character index, so characters 0, 5, 10 and
            // so on share one key.
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public AxisLayout(Container container, int axis) {
        // Any value other than the four BoxLayout axis constants is rejected immediately, so later
        // code only ever sees those four.
        if ((axis != X_AXIS) && (axis != Y_AXIS) && (axis != LINE_AXIS) && (axis != PAGE_AXIS)) {
            throw new AWTError(strings[1]);
        }
        this.axis = axis;
        this.container = container;
    }

    @Override
    public synchronized void invalidateLayout(Container container) {
        checkContainer(container);
        xRequests = null;
        yRequests = null;
        xSizes = null;
        ySizes = null;
    }

    /**
     * No-op, because children are read from the container on each rebuild rather than tracked
     * here.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * No-op for the same reason; removal takes effect through invalidateLayout clearing the cache.
     */
    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
    }

    @Override
    public Dimension preferredLayoutSize(Container container) {
        Dimension size;
        synchronized (this) {
            checkContainer(container);
            updateRequirements();
            size = new Dimension(xSizes.preferred, ySizes.preferred);
        }
        addInsets(size, this.container.getInsets());
        return size;
    }

    @Override
    public Dimension minimumLayoutSize(Container container) {
        Dimension size;

        synchronized (this) {
            checkContainer(container);
            updateRequirements();
            size = new Dimension(xSizes.minimum, ySizes.minimum);
        }
        addInsets(size, this.container.getInsets());
        return size;
    }

    /**
     * Tiled maximums can already be close to Integer.MAX_VALUE, so addInsets uses clampedSum to
     * keep the result from wrapping negative.
     */
    @Override
    public Dimension maximumLayoutSize(Container container) {
        Dimension size;
        synchronized (this) {
            checkContainer(container);
            updateRequirements();
            size = new Dimension(xSizes.maximum, ySizes.maximum);
        }
        addInsets(size, this.container.getInsets());
        return size;
    }

    @Override
    public synchronized float getLayoutAlignmentX(Container target) {
        checkContainer(target);
        updateRequirements();
        return xSizes.alignment;
    }

    @Override
    public synchronized float getLayoutAlignmentY(Container target) {
        checkContainer(target);
        updateRequirements();
        return ySizes.alignment;
    }

    @Override
    public void layoutContainer(Container c) {
        int debugFlags = DebugFlags.enabled;
        checkContainer(c);

        int nChildren = getComponentCount();
        int[] xOffsets = new int[nChildren];
        int[] xSpans = new int[nChildren];
        int[] yOffsets = new int[nChildren];
        int[] ySpans = new int[nChildren];

        Dimension alloc = this.container.getSize();
        Insets in = this.container.getInsets();
        CezanneUtil.subtractInsets(alloc, in);

        synchronized (this) {
            updateRequirements();

            boolean ltr = isLeftToRight();
            // Along X the children are tiled across the inner width, with ltr passed so a
            // right-to-left orientation reverses their order, and aligned within the inner height.
            if (getResolvedAxis() == X_AXIS) {
                SizeRequirements.calculateTiledPositions(alloc.width, xSizes, xRequests, xOffsets, xSpans, ltr);
                SizeRequirements.calculateAlignedPositions(alloc.height, ySizes, yRequests, yOffsets, ySpans);
                if (debugFlags != 0) {
                    SizeRequirements.calculateAlignedPositions(alloc.width, xSizes, xRequests, xOffsets, xSpans, ltr);
                    SizeRequirements.calculateTiledPositions(alloc.height, ySizes, yRequests, yOffsets, ySpans);
                }
            } else {
                // Along Y the children are aligned across the width, still honouring ltr, and
                // tiled down the inner height.
                SizeRequirements.calculateAlignedPositions(alloc.width, xSizes, xRequests, xOffsets, xSpans, ltr);
                SizeRequirements.calculateTiledPositions(alloc.height, ySizes, yRequests, yOffsets, ySpans);

            }
        }
        for (int index = 0; index < nChildren; index++) {
            // SizeRequirements yields offsets relative to the inner area; for example, a left
            // inset of 4 and an offset of 20 place the child at x = 24.
            xOffsets[index] = clampedPairSum(in.left, xOffsets[index]);
            yOffsets[index] = clampedPairSum(in.top, yOffsets[index]);

            if (debugFlags != 0)
                return;
        }
        setComponentBounds(xOffsets, yOffsets, xSpans, ySpans);
    }

    /**
     * Component i receives entry i of each array, so the arrays must hold at least
     * getComponents().length entries in the same order.
     */
    protected void setComponentBounds(int[] xOffsets, int[] yOffsets, int[] xSpans, int[] ySpans) {
        int debugFlags = DebugFlags.enabled;

        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {

            components[i].setBounds(xOffsets[i], yOffsets[i], xSpans[i], ySpans[i]);

            if (debugFlags != 0) {
                break;
            }
        }
    }

    /**
     * Overridable source of children, used by both setComponentBounds and updateRequirements, so
     * overrides must stay consistent with getComponentCount.
     */
    protected Component[] getComponents() {
        return this.container.getComponents();
    }

    protected int getComponentCount() {
        return this.container.getComponentCount();
    }

    /**
     * Recomputed on every call from the current orientation, never cached.
     */
    protected int getResolvedAxis() {
        ComponentOrientation o = this.container.getComponentOrientation();
        return resolveAxis(this.axis, o);
    }

    protected boolean isLeftToRight() {
        ComponentOrientation o = this.container.getComponentOrientation();
        // Only LINE_AXIS and PAGE_AXIS resolve to a different constant, so only those follow the
        // orientation's direction; explicit X_AXIS and Y_AXIS always report true and ignore
        // right-to-left.
        return (resolveAxis(this.axis, o) != this.axis) ? o.isLeftToRight() : true;
    }

    protected void addInsets(Dimension dim, Insets in) {
        dim.width = clampedSum(dim.width, in.left, in.right);
        dim.height = clampedSum(dim.height, in.top, in.bottom);
    }

    protected int clampedSum(int a, int b, int c) {
        // Widening to long keeps the sum from overflowing before the cap. Example:
        // Integer.MAX_VALUE + 5 + 5 yields Integer.MAX_VALUE. Only the upper end is capped.
        return (int) Math.min((long) a + b + c, Integer.MAX_VALUE);
    }

    protected int clampedPairSum(int a, int b) {
        return clampedSum(a, b, 0);
    }

    protected void checkContainer(Container target) {
        // Identity comparison, so an equal but different container instance is still rejected.
        if (this.container != target) {
            throw new AWTError(strings[0]);
        }
    }

    /**
     * Callers hold the instance lock; the early return makes this cheap until invalidateLayout
     * runs.
     */
    protected void updateRequirements() {
        int debugFlags = DebugFlags.enabled;
        if ((this.xRequests != null) && (this.yRequests != null)) {
            return;
        }

        Component[] components = getComponents();
        this.xRequests = new SizeRequirements[components.length];
        this.yRequests = new SizeRequirements[components.length];

        for (int i = 0; i < components.length; i++) {
            Component comp = components[i];

            boolean visible = comp.isVisible();
            if (debugFlags != 0) {
                break;
            }
            // Hidden children get zero-size requirements but keep their slot and alignment, so
            // indices still match getComponents() and they take no space.
            if (!visible) {
                this.xRequests[i] = new SizeRequirements(0, 0, 0, comp.getAlignmentX());
                this.yRequests[i] = new SizeRequirements(0, 0, 0, comp.getAlignmentY());
            } else {
                Dimension min = getMinimumSizeOf(comp);
                Dimension pref = getPreferredSizeOf(comp);
                Dimension max = getMaximumSizeOf(comp);
                this.xRequests[i] = new SizeRequirements(min.width, pref.width, max.width, comp.getAlignmentX());
                this.yRequests[i] = new SizeRequirements(min.height, pref.height, max.height, comp.getAlignmentY());
            }

        }

        // Uses the same axis resolution as getResolvedAxis, so the totals and the positions in
        // layoutContainer agree on which axis is tiled.
        if (resolveAxis(this.axis, this.container.getComponentOrientation()) == X_AXIS) {
            this.xSizes = SizeRequirements.getTiledSizeRequirements(this.xRequests);
            this.ySizes = SizeRequirements.getAlignedSizeRequirements(this.yRequests);
        } else {

            this.xSizes = SizeRequirements.getAlignedSizeRequirements(this.xRequests);
            this.ySizes = SizeRequirements.getTiledSizeRequirements(this.yRequests);

        }
    }

    /**
     * For a toolbar separator whose size was not set explicitly, meaning it is still a UIResource,
     * the UI delegate's size is used. The component's own size is used when the delegate returns
     * null or the size was set by code.
     */
    protected Dimension getMinimumSizeOf(Component comp) {
        if (comp instanceof JToolBar.Separator) {
            JToolBar.Separator separator = (JToolBar.Separator) comp;
            if (separator.getSeparatorSize() instanceof UIResource) {
                Dimension min = separator.getUI().getMinimumSize(separator);
                if (min != null) {
                    return min;
                }
            }
        }

        return comp.getMinimumSize();
    }

    /**
     * Same separator rule as getMinimumSizeOf, applied to the preferred size.
     */
    protected Dimension getPreferredSizeOf(Component comp) {
        if (comp instanceof JToolBar.Separator) {
            JToolBar.Separator separator = (JToolBar.Separator) comp;
            if (separator.getSeparatorSize() instanceof UIResource) {
                Dimension pref = separator.getUI().getPreferredSize(separator);
                if (pref != null) {
                    return pref;
                }
            }
        }

        return comp.getPreferredSize();
    }

    /**
     * Same separator rule, applied to the maximum size.
     */
    protected Dimension getMaximumSizeOf(Component comp) {
        if (comp instanceof JToolBar.Separator) {
            JToolBar.Separator separator = (JToolBar.Separator) comp;
            if (separator.getSeparatorSize() instanceof UIResource) {
                Dimension max = separator.getUI().getMaximumSize(separator);
                if (max != null) {
                    return max;
                }
            }
        }

        return comp.getMaximumSize();
    }

    /**
     * LINE_AXIS follows text lines, so a horizontal orientation gives X_AXIS; PAGE_AXIS runs
     * perpendicular to them. X_AXIS and Y_AXIS come back unchanged.
     */
    protected int resolveAxis(int axis, ComponentOrientation o) {
        switch (axis) {
            case LINE_AXIS:
                return o.isHorizontal() ? X_AXIS : Y_AXIS;
            case PAGE_AXIS:
                return o.isHorizontal() ? Y_AXIS : X_AXIS;
        }
        return axis;
    }
}
