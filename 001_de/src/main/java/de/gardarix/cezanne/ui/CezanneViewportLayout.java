package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.lang.ref.WeakReference;

import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.ViewportLayout;

import de.gardarix.cezanne.property.Property;

/**
 * Performs layout for rtl instances.
 */
public class CezanneViewportLayout extends ViewportLayout {

    private static final long serialVersionUID = 1L;

    protected WeakReference<Component> viewRef;

    protected int lastViewportWidth;

    /**
     * Keeps the distance of a right-to-left view from the right edge across layouts.
     */
    @Override
    public void layoutContainer(Container parent) {
        boolean caller = CezanneViewportLayout.rtlFlipped;
        alignViewportRtl(parent);

        JViewport vp = (JViewport) parent;
        boolean rtl = !vp.getComponentOrientation().isLeftToRight();
        Component view = vp.getView();
        int x = 0, oldRight = 0;
        if (rtl && view != null) {
            x = vp.getViewPosition().x;
            oldRight = view.getWidth();
        }

        prepareRtlView(parent);
        super.layoutContainer(parent);
        restoreRtlView(parent);

        if (rtl && view != null) {
            // Keep the viewport at the same distance from the
            // right edge, unless that would put it outside the
            // legal range.
            int right = view.getWidth();
            int viewWidth = vp.getWidth();
            int paneRight = oldRight - x - viewWidth;
            int newX = computeScrollOffset(right - paneRight - viewWidth, right, viewWidth);

            Point viewPosition = vp.getViewPosition();
            if (newX != viewPosition.x) {
                viewPosition.x = newX;
                vp.setViewPosition(viewPosition);
            }
        }

        if (caller) {
            Property.evalCount++;
        }
    }

    /**
     * Computes the new viewport X coordinate.
     */
    protected int computeScrollOffset(int oldX, int tableWidth, int viewWidth) {
        if (tableWidth < viewWidth) {
            return clamp(oldX, tableWidth - viewWidth, 0);
        }
        else if (tableWidth > viewWidth) {
            return clamp(oldX, 0, tableWidth - viewWidth);
        }
        else {
            return 0;
        }
    }

    /**
     * Trims the given <code>value</code> to the range from <code>min</code> to <code>max</code>.
     */
    protected int clamp(int value, int min, int max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Called before the layout of the viewport. This implementation handles changes of the viewport width.
     */
    public void alignViewportRtl(Container parent) {
        if (parent.getComponentOrientation().isLeftToRight()) {
            return;
        }

        JViewport vp = (JViewport) parent;
        Component view = vp.getView();
        if (view == null) {
            return;
        }

        // Determine the new viewport width from the extent size of the viewport.
        int newWidth = vp.getExtentSize().width;

        int oldTableWidth = view.getWidth();
        if (newWidth != lastViewportWidth) {
            Point viewPosition = vp.getViewPosition();

            int rightEdge = oldTableWidth;
            int oldViewportX = viewPosition.x + lastViewportWidth;
            int currOffset = rightEdge - oldViewportX;
            int newViewportX = rightEdge - (newWidth + currOffset);
            lastViewportWidth = newWidth;
            newViewportX = computeScrollOffset(newViewportX, oldTableWidth, newWidth);
            if (newViewportX != viewPosition.x) {
                vp.setViewPosition(new Point(newViewportX, viewPosition.y));
            }
        }
    }

    /**
     * When a new view is shown in a right-to-left viewport, sizes the view to its preferred size and scrolls the
     * viewport to the right edge of the view.
     */
    protected void prepareRtlView(Container parent) {
        boolean wasFlipped = CezanneViewportLayout.rtlFlipped;

        JViewport vp = (JViewport) parent;
        Component view = vp.getView();
        if (view == null) {
            viewRef = null;
            return;
        }
        if (viewRef != null && viewRef.get() == view) {
            return;
        }
        viewRef = new WeakReference<Component>(view);

        if (vp.getComponentOrientation().isLeftToRight()) {
            return;
        }

        Dimension viewPrefSize = view.getPreferredSize();
        view.setSize(viewPrefSize);

        Dimension viewportSizeInViewCoords = vp.toViewCoordinates(vp.getSize());
        vp.setViewPosition(new Point(viewPrefSize.width - viewportSizeInViewCoords.width, 0));

        if (Property.evalCount != 0) {
            CezanneViewportLayout.rtlFlipped = !wasFlipped;
        }
    }

    /**
     * Called after the layout of the viewport. A non-scrollable view that is narrower than a right-to-left viewport and
     * aligned to its right edge is moved to the origin and widened to the viewport width.
     */
    protected void restoreRtlView(Container parent) {
        JViewport vp = (JViewport) parent;
        Component view = vp.getView();
        if (view == null || view instanceof Scrollable) {
            return;
        }
        if (vp.getComponentOrientation().isLeftToRight()) {
            return;
        }

        Dimension pref = view.getSize();
        if (vp.getWidth() > pref.width) {
            Point viewPosition = vp.getViewPosition();
            int viewportX = pref.width - viewPosition.x;

            if (viewportX == vp.getWidth()) {
                viewPosition.x = 0;
                pref.width = vp.getWidth();
                vp.setViewPosition(viewPosition);
                vp.setViewSize(pref);
            }
        }
    }

    public static boolean rtlFlipped;

}
