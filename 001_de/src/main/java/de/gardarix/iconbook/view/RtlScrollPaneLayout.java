/*
 * Scroll pane layout that runs the standard layout and then makes two corrections to what it
 * computed. In right-to-left panes it moves the horizontal bar so its right edge meets the inner
 * right edge, less any visible row header. It also hides the vertical bar when the bar's extent
 * already spans the whole range.
 */
package de.gardarix.iconbook.view;

import java.awt.Container;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;

public class RtlScrollPaneLayout extends ScrollPaneLayout {
    private static final long serialVersionUID = 1L;

    public void layoutContainer(Container parent) {
        super.layoutContainer(parent);
        positionHorizontalBar(parent);
        // The parent is cast without a check, so this layout must only be installed on a
        // JScrollPane.
        hideUnneededBar(((JScrollPane) parent).getVerticalScrollBar());
    }

    // Hides a visible scroll bar whose extent already covers the whole range.
    protected void hideUnneededBar(JScrollBar scrollBar) {
        if (null == scrollBar) return;
        if (!scrollBar.isVisible()) return;
        BoundedRangeModel rangeModel = scrollBar.getModel();
        // Example: minimum 0, maximum 100 and extent 100 mean all content fits, so the bar is
        // hidden; an extent of 80 keeps it.
        boolean b = rangeModel.getExtent() >= rangeModel.getMaximum() - rangeModel.getMinimum();
        scrollBar.setVisible(!b);
    }

    // In right-to-left panes, moves the horizontal bar flush against the right edge.
    protected void positionHorizontalBar(Container parent) {
        JScrollPane pane = (JScrollPane) parent;
        if (pane.getComponentOrientation().isLeftToRight()) return;
        if (null == this.hsb || !this.hsb.isVisible()) return;
        if (null == this.vsb || !this.vsb.isVisible()) return;
        // Example: pane width 500, right inset 2, a visible row header 30 wide and a bar 450 wide
        // give x = 500 - 2 - 30 - 450 = 18.
        int p = pane.getWidth() - pane.getInsets().right;
        if (null != rowHead && rowHead.isVisible()) p -= rowHead.getWidth();
        p -= hsb.getWidth();
        if (p != hsb.getX()) {
            hsb.setLocation(p, hsb.getY());
        }
    }
}
