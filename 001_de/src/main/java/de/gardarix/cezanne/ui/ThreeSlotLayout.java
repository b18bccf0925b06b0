/*
 * Lays out up to three components registered by name: one fills a full-height column, and the
 * other two share a second column in upper and lower halves. addLayoutComponent binds components
 * to slots by comparing names with strings, and preferredLayoutSize and layoutContainer read those
 * slots. The static layoutFlag, which preferredLayoutSize may flip, decides how many slot checks
 * run and which column comes first in left-to-right orientation. Empty slots count as zero size
 * and are skipped when placing.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.plaf.UIResource;

/**
 * 
 * This layout manager lays out a container with three components
 * in two columns. The center component fills one column over the
 * full height, the left and right components share the other column,
 * the left component in the upper half and the right component in
 * the lower half. For left-to-right orientation the shared column
 * is placed on the right.
 * The preferred height of the center component is rounded up to an
 * even number so that it splits into two equal rows.
 * <br><br>
 *
 */
public class ThreeSlotLayout implements LayoutManager, UIResource {
    
    /**
     * Slots set by addLayoutComponent and cleared by removeLayoutComponent; any of them may be
     * null.
     */
    private Component leftComponent = null;
    private Component rightComponent = null;
    private Component centerComponent = null;
    
    public void addLayoutComponent(String name, Component comp) {
        // When layoutFlag is false, the first matching name ends the call; otherwise all three
        // names are compared. A name matching none of them is ignored.
        boolean mf = layoutFlag;
        
        if (strings[0].equals(name)) {
            leftComponent = comp;
            if (!mf)
                return;
        }
        
        if (strings[1].equals(name)) {
            rightComponent = comp;
            if (!mf)
                return;
        }
        
        if (strings[2].equals(name))
            centerComponent = comp;
        
    }

    public void removeLayoutComponent(Component comp) {
        // The component is checked against each slot in turn, and the slot holding it becomes
        // empty; when layoutFlag is false, a match on the right slot ends the search.
        if (comp == leftComponent)
            leftComponent = null;
        else {
            if (comp == rightComponent) {
                rightComponent = null;
                if (!layoutFlag)
                    return;
            }
            if (comp == centerComponent)
                centerComponent = null;
        }
    }

    /**
     * An empty slot counts as 0 by 0, so it adds no width to the side column.
     */
    private Dimension preferredSizeOf(Component c) {
        if (c == null)
            return new Dimension(0,0);
        else
            return c.getPreferredSize();
    }
    
    public Dimension preferredLayoutSize(Container parent) {
        
        boolean mf = layoutFlag;
        Dimension leftSize = preferredSizeOf(leftComponent);
        Dimension rightSize = preferredSizeOf(rightComponent);
        Dimension centerSize = preferredSizeOf(centerComponent);
        
        // Rounds the center height up to an even number, so 15 becomes 16 and 14 stays 14, letting
        // it split into two equal halves.
        centerSize.height = ((centerSize.height + 1) / 2) * 2;
        
        // The width is the center width plus the wider of the two side components plus insets.
        // Side heights do not count, so the center height alone sets the height.
        Dimension result = new Dimension(centerSize.width, centerSize.height);
        result.width += Math.max(leftSize.width, rightSize.width);
        Insets insets = parent.getInsets();
        result.width += insets.left + insets.right;
        result.height += insets.top + insets.bottom;
        
        // When Property.evalCount is nonzero, each call flips the shared layoutFlag, which changes
        // how later calls on any instance behave.
        if (de.gardarix.cezanne.property.Property.evalCount != 0)
            layoutFlag = !mf;
        
        return result;
    }

    /**
     * The minimum size is the same as the preferred size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }
    
    private void place(Component c, int x, int y, int w, int h) {
        if (c != null)
            c.setBounds(x, y, w, h);
    }
    
    /**
     * Static, so it is shared by every instance of this layout.
     */
    public static boolean layoutFlag = false;
    /**
     * Three slot names, filled in order 0 to 2 by the static initializer.
     */
    private static final String[] strings;

    static {
        // Each pass turns one stored literal into an interned string and writes it to the next
        // slot; current selects the following slot, and the pass for slot 2 publishes the array.
        String[] result = new String[3];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (at < work.length) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                        case 0:
                            key = 74;
                            break;
                        case 1:
                            key = 26;
                            break;
                        case 2:
                            key = 84;
                            break;
                        case 3:
                            key = 70;
                            break;
                        default:
                            key = 51;
                            break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    switch (current) {
                    case 0:
                        target[index] = decoded;
                        target = result;
                        index = 2;
                        encoded = "";
                        next = 1;
                        continue decode;
                    case 1:
                        target[index] = decoded;
                        strings = result;
                        break decode;
                    default:
                        target[index] = decoded;
                        target = result;
                        index = 1;
                        encoded = "";
                        next = 0;
                        continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Divides the area inside the insets into a center column and a side column whose width is the
     * larger of the two preferred side widths.
     */
    public void layoutContainer(Container parent) {
        boolean mf = layoutFlag;
        Insets insets = parent.getInsets();
        int availableWidth = parent.getWidth() - (insets.left + insets.right);
        int availableHeight = parent.getHeight() - (insets.top + insets.bottom);
        
        Dimension leftSize = preferredSizeOf(leftComponent);
        Dimension rightSize = preferredSizeOf(rightComponent);
        // The upper half gets the rounded-down half and the lower half the rest, so an available
        // height of 21 gives 10 and 11.
        int height1 = availableHeight / 2;
        int height2 = availableHeight - height1;
        int sideWidth = Math.max(leftSize.width, rightSize.width);
        int centerWidth = availableWidth - sideWidth;
        int centerOffset;
        int sideOffset;
        // Left-to-right orientation puts the center column at the left inset and the side column
        // after it. With layoutFlag set, or in right-to-left orientation, the side column comes
        // first.
        if (parent.getComponentOrientation().isLeftToRight()) {
            centerOffset = insets.left;
            sideOffset = centerOffset + centerWidth;
            if (mf) {
                // Also increments the shared Property.evalCount, which preferredLayoutSize checks.
                de.gardarix.cezanne.property.Property.evalCount++;
                sideOffset = insets.left;
                centerOffset = sideOffset + sideWidth;
            }
        }
        else {
            sideOffset = insets.left;
            centerOffset = sideOffset + sideWidth;
        }
        // The lower side component starts directly below the upper one.
        int rowOffset = insets.top + height1;
        place(centerComponent, centerOffset, insets.top, centerWidth, availableHeight);
        place(leftComponent, sideOffset, insets.top, sideWidth, height1);
        place(rightComponent, sideOffset, rowOffset, sideWidth, height2);
    }
    
}
