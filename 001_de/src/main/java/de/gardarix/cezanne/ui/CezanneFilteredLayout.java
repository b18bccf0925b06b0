package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

import de.gardarix.cezanne.BoxLayoutManager;

/**
 * The box layout of a tool bar with an overflow menu: it leaves the overflow
 * button out and lets the {@link ToolBarOverflowLayout} decide which items
 * still fit.
 */
public class CezanneFilteredLayout extends BoxLayoutManager {

    private static final long serialVersionUID = 1L;

    protected final ToolBarOverflowLayout owner;

    protected final JToolBar toolBar;

    public CezanneFilteredLayout(ToolBarOverflowLayout owner, JToolBar toolBar, int axis) {
        super(toolBar, axis);
        this.owner = owner;
        this.toolBar = toolBar;
    }

    @Override
    protected Component[] getChildren() {
        List<Component> children = new ArrayList<Component>();
        for (Component c : toolBar.getComponents()) {
            // Leaves the overflow button out, so it takes no space in the box layout.
            if (!(c instanceof OverflowButton)) {
                children.add(c);
            }
        }
        return children.toArray(new Component[children.size()]);
    }

    @Override
    protected int getChildCount() {
        // Counts through getChildren, so the count always matches the filtered children.
        return getChildren().length;
    }

    @Override
    protected void setChildBounds(int[] xOffsets, int[] yOffsets, int[] xSpans, int[] ySpans) {
        // The axis is 0 for a horizontal tool bar and 1 for a vertical one.
        int axis = toolBar.getOrientation() == JToolBar.HORIZONTAL ? 0 : 1;
        // Passes the same filtered children whose spans were computed, so the offsets and spans
        // line up index by index.
        owner.layoutComponents(getChildren(), axis, xOffsets, yOffsets, xSpans, ySpans);
    }
}
