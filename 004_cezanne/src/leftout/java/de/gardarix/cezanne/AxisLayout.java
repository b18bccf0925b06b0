/*
 * Lays out one container's children along a single axis: they are tiled along that axis and
 * aligned across it, with every step a protected method a subclass can replace. Each query and
 * layout call first checks that the container passed is the one given at construction. It then
 * builds the per-child requests and the combined totals on first use and caches them until
 * invalidateLayout clears them. layoutContainer takes the insets off the target size and fills
 * offset and span arrays through calculatePositions. It then shifts the offsets by the insets and
 * hands the arrays to placeComponents; size queries add the insets back onto the cached totals.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SizeRequirements;
import javax.swing.plaf.UIResource;

/**
 * This code is essentially the {@link BoxLayout} implementation, with the layout steps split into overridable methods.
 */
@CodeGroup("cezanne-core")
public class AxisLayout extends BoxLayout {
    private static final long serialVersionUID = 1L;

    /**
     * Carries the UIResource marker, so look-and-feel code can tell that this layout was installed
     * by a UI and may be replaced.
     */
    public static class UIResourceAxisLayout extends AxisLayout implements UIResource {
        private static final long serialVersionUID = 1L;
        public UIResourceAxisLayout(Container target, int axis) {
            super(target, axis);
        }
    }

    /**
     * Kept as given, which may be LINE_AXIS or PAGE_AXIS; each use resolves it again against the
     * container's current orientation.
     */
    protected int axis;

    /**
     * The only container this layout serves; checkContainer rejects any other instance, even an
     * equal one.
     */
    protected Container target;

    /**
     * One entry per child index in getChildren order; null means stale, which makes checkRequests
     * rebuild both arrays.
     */
    protected transient SizeRequirements[] xRequests;

    protected transient SizeRequirements[] yRequests;

    /**
     * Combined width totals derived from xRequests, tiled or aligned depending on the resolved
     * axis.
     */
    protected transient SizeRequirements xRequirements;

    protected transient SizeRequirements yRequirements;

    public AxisLayout(Container target, int axis) {
        super(target, axis);
        // Any value other than the four axis constants is rejected here with an
        // IllegalArgumentException.
        if ( (axis != X_AXIS) && (axis != Y_AXIS) && (axis != LINE_AXIS) && (axis != PAGE_AXIS) ) {
            throw new IllegalArgumentException(messages[0] + axis + "");
        }
        this.axis = axis;
        this.target = target;
    }

    @Override
    public void invalidateLayout(Container target) {
        checkContainer(target);
        // Nulling the request arrays makes hasRequests false, so the next query or layout
        // recomputes from the children's current sizes.
        xRequests = null;
        yRequests = null;
        xRequirements = null;
        yRequirements = null;
    }

    /**
     * Children are not tracked here; they are read from the target on every recompute, so adding
     * or removing one needs no bookkeeping.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public void addLayoutComponent(Component comp, Object consts) {
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        checkContainer(target);
        checkRequests();
        // Example: a preferred total of 100 by 40 with insets of 5 on each side gives 110 by 50.
        Dimension size = new Dimension(xRequirements.preferred, yRequirements.preferred);
        applyInsets(size, this.target.getInsets());
        return size;
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        checkContainer(target);
        checkRequests();
        Dimension size = new Dimension(xRequirements.minimum, yRequirements.minimum);
        applyInsets(size, this.target.getInsets());
        return size;
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        checkContainer(target);
        checkRequests();
        Dimension size = new Dimension(xRequirements.maximum, yRequirements.maximum);
        applyInsets(size, this.target.getInsets());
        return size;
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        checkContainer(target);
        checkRequests();
        return xRequirements.alignment;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        checkContainer(target);
        checkRequests();
        return yRequirements.alignment;
    }

    /**
     * Overridable so that a subclass can lay out in an area other than the container's current
     * size.
     */
    protected Dimension getTargetSize() {
        return target.getSize();
    }

    @Override
    public void layoutContainer(Container target) {
        checkContainer(target);
        checkRequests();

        // One slot per child in each array; calculatePositions fills the slots in the same order
        // as getChildren.
        int nChildren = getChildCount();
        int[] xOffsets = new int[nChildren];
        int[] xSpans = new int[nChildren];
        int[] yOffsets = new int[nChildren];
        int[] ySpans = new int[nChildren];

        Dimension alloc = getTargetSize();
        Insets in = this.target.getInsets();
        // Leaves only the inner area, so positions are computed as if the insets did not exist.
        CezanneJavaUtil.subtractInsets(alloc, in);
        calculatePositions(alloc, xOffsets, yOffsets, xSpans, ySpans);

        for (int i = 0; i < nChildren; ++i) {
            // Offsets come back relative to the inner area and are moved by the left and top
            // insets. Example: a left inset of 4 and an offset of 10 give 14.
            xOffsets[i] = addInset(in.left, xOffsets[i]);
            yOffsets[i] = addInset(in.top, yOffsets[i]);
        }

        placeComponents(xOffsets, yOffsets, xSpans, ySpans);
    }

    protected void calculatePositions(Dimension size, int[] xOffsets, int[] yOffsets, int[] xSpans, int[] ySpans) {
        boolean ltr = isLeftToRight();

        // The resolved axis gets tiled positions and the other axis gets aligned positions. ltr
        // only goes to the horizontal call, so a right-to-left line packs from the right.
        if (getResolvedAxis() == X_AXIS) {
            SizeRequirements.calculateTiledPositions(size.width, xRequirements, xRequests, xOffsets, xSpans, ltr);
            SizeRequirements.calculateAlignedPositions(size.height, yRequirements, yRequests, yOffsets, ySpans );
        } else {
            SizeRequirements.calculateAlignedPositions(size.width, xRequirements, xRequests, xOffsets, xSpans, ltr);
            SizeRequirements.calculateTiledPositions(size.height, yRequirements, yRequests, yOffsets, ySpans);
        }
    }

    /**
     * Applies the computed bounds to the children.
     * @param xOffsets The x subcomponent offsets, as computed by {@link #calculatePositions(Dimension, int[], int[], int[], int[])}.
     * @param yOffsets The y subcomponent offsets, as computed by {@link #calculatePositions(Dimension, int[], int[], int[], int[])}.
     * @param xSpans The x subcomponent sizes, as computed by {@link #calculatePositions(Dimension, int[], int[], int[], int[])}.
     * @param ySpans The y subcomponent sizes, as computed by {@link #calculatePositions(Dimension, int[], int[], int[], int[])}.
     */
    protected void placeComponents(int[] xOffsets, int[] yOffsets, int[] xSpans, int[] ySpans) {
        // Assumes the child list still matches the arrays sized in layoutContainer, with one bound
        // per index.
        Component[] children = getChildren();
        for (int i = 0; i < children.length; ++i) {
            children[i].setBounds(xOffsets[i], yOffsets[i], xSpans[i], ySpans[i]);
        }
    }

    protected Component[] getChildren() {
        return target.getComponents();
    }

    protected int getChildCount() {
        return target.getComponentCount();
    }

    protected int getResolvedAxis() {
        ComponentOrientation o = target.getComponentOrientation();
        return resolveAxis(axis, o);
    }

    protected boolean isLeftToRight() {
        ComponentOrientation o = target.getComponentOrientation();
        // Example: LINE_AXIS on a horizontal right-to-left container resolves to X_AXIS, which
        // differs from the stored axis, so the orientation's false is returned. X_AXIS given
        // directly always returns true.
        int axis = resolveAxis(this.axis, o);

        // If the axis is horizontal and the component orientation
        // is right-to-left then we want to lay the components out
        // with X_AXIS, but pack them from right to left.

        return (axis == this.axis) ? true : o.isLeftToRight();
    }

    protected void applyInsets(Dimension size, Insets insets) {
        // Each dimension gets both of its opposite insets added, with the overflow cap of
        // addClamped.
        size.width = addClamped(size.width, insets.left, insets.right);
        size.height = addClamped(size.height, insets.top, insets.bottom);
    }

    protected int addClamped(int a, int b, int c) {
        // Summing in long avoids int overflow, and the result is capped. Example:
        // Integer.MAX_VALUE plus insets 5 and 5 stays Integer.MAX_VALUE.
        return (int)Math.min((long)a + (long)b + (long)c, Integer.MAX_VALUE);
    }

    protected int addInset(int a, int b) {
        return addClamped(a, b, 0);
    }

    protected void checkContainer(Container target) {
        // Compared by identity, because the cached requests describe the children of this one
        // container.
        if (this.target != target) {
            throw new IllegalArgumentException(messages[1]);
        }
    }

    protected void checkRequests() {
        // Requests and totals are always rebuilt together, so the totals never describe an older
        // set of requests.
        if (!hasRequests()) {
            computeRequests();
            computeRequirements();
        }
    }

    protected void computeRequests() {
        Component[] children = getChildren();
        xRequests = new SizeRequirements[children.length];
        yRequests = new SizeRequirements[children.length];

        for (int i = 0; i < children.length; i++) {
            Component c = children[i];
            // Hidden children get zero-sized requests but keep their slot, so indexes stay in step
            // with getChildren and setBounds.
            if (!c.isVisible()) {
                xRequests[i] = new SizeRequirements(0,0,0,c.getAlignmentX());
                yRequests[i] = new SizeRequirements(0,0,0,c.getAlignmentY());
            } else {
                Dimension min = minimumSizeOf(c);
                Dimension pref = preferredSizeOf(c);
                Dimension max = maximumSizeOf(c);
                xRequests[i] = new SizeRequirements(min.width, pref.width, max.width, c.getAlignmentX());
                yRequests[i] = new SizeRequirements(min.height, pref.height, max.height, c.getAlignmentY());
            }
        }
    }

    protected void computeRequirements() {
        // Uses the same resolution as getResolvedAxis, so the totals and the positions agree on
        // which axis is tiled.
        if (resolveAxis(this.axis, target.getComponentOrientation()) == X_AXIS) {
            xRequirements = SizeRequirements.getTiledSizeRequirements(xRequests);
            yRequirements = SizeRequirements.getAlignedSizeRequirements(yRequests);
        } else {
            xRequirements = SizeRequirements.getAlignedSizeRequirements(xRequests);
            yRequirements = SizeRequirements.getTiledSizeRequirements(yRequests);
        }
    }

    protected boolean hasRequests() {
        // Only the arrays are checked; computeRequirements sets the totals right after, inside
        // checkRequests.
        if ((xRequests == null) || (yRequests == null)) {
            return false;
        }
        return true;
    }

    protected Dimension minimumSizeOf(Component c) {
        // For a toolbar separator whose separator size is a UIResource, the separator's UI
        // supplies the size. A null answer from the UI falls through to the component's own size.
        if (c instanceof JToolBar.Separator) {
            Dimension size = ((JToolBar.Separator)c).getSeparatorSize();
            if (size instanceof UIResource) {
                JToolBar.Separator separator = (JToolBar.Separator)c;
                size = separator.getUI().getMinimumSize(separator);
                if (size != null) {
                    return size;
                }
            }
        }
        return c.getMinimumSize();
    }

    /**
     * Follows the same separator rule as minimumSizeOf, asking the UI for the preferred size.
     */
    protected Dimension preferredSizeOf(Component c) {
        if (c instanceof JToolBar.Separator) {
            Dimension size = ((JToolBar.Separator)c).getSeparatorSize();
            if (size instanceof UIResource) {
                JToolBar.Separator separator = (JToolBar.Separator)c;
                size = separator.getUI().getPreferredSize(separator);
                if (size != null) {
                    return size;
                }
            }
        }
        return c.getPreferredSize();
    }

    /**
     * Follows the same separator rule as minimumSizeOf, asking the UI for the maximum size.
     */
    protected Dimension maximumSizeOf(Component c) {
        if (c instanceof JToolBar.Separator) {
            Dimension size = ((JToolBar.Separator)c).getSeparatorSize();
            if (size instanceof UIResource) {
                JToolBar.Separator separator = (JToolBar.Separator)c;
                size = separator.getUI().getMaximumSize(separator);
                if (size != null) {
                    return size;
                }
            }
        }
        return c.getMaximumSize();
    }

    protected int resolveAxis(int axis, ComponentOrientation o) {
        int absoluteAxis;
        switch(axis) {
        // LINE_AXIS follows the text line and PAGE_AXIS runs across it; X_AXIS and Y_AXIS pass
        // through unchanged whatever the orientation.
        case LINE_AXIS:
            absoluteAxis = o.isHorizontal() ? X_AXIS : Y_AXIS;
            break;
        case PAGE_AXIS:
            absoluteAxis = o.isHorizontal() ? Y_AXIS : X_AXIS;
            break;
        default:
            absoluteAxis = axis;
        }
        return absoluteAxis;
    }

    private static final String[] messages;
    // Decodes the message strings
    static {
        // Each stored entry becomes a message by XOR-ing every character with a key that repeats
        // every five positions; the result is interned.
        String[] comps = new String[2];
        String[] encoded = { "", "" };
        for (int message = 0; message < comps.length; message++) {
            char[] chars = encoded[message].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= i % 5 == 3 ? 3 : 
                    i % 5 == 0 ? 75 :
                    i % 5 == 1 ? 55 :
                    i % 5 == 2 ? 57 : 36;
            }
            comps[message] = new String(chars).intern();
        }
        messages = comps;
    }
}
