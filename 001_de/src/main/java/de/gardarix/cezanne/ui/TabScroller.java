/*
 * Keeps a strip of tab components inside a scrollable viewport with previous and next buttons, and
 * tracks in tabIndex which tab sits at the viewport's leading edge. updateScrollState derives that
 * index from the view rectangle, repaints the border strip beside the viewport and sets the
 * buttons' scroll flags. scrollForward, scrollBackward and scrollToTab move the view one tab from
 * that index. scrollOrigin is created by updateScrollState and reused as the view position, so
 * updateScrollState must run before scrollToTab. TabScrollPanel.legacyLayout makes several
 * branches fall through into the later ones.
 */
package de.gardarix.cezanne.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import de.gardarix.cezanne.util.CezanneUtils;

/**
 * Implementing SwingConstants gives the placement numbers used in the switches: 2 is LEFT, 3 is
 * BOTTOM, 4 is RIGHT, and TOP takes the default branch.
 */
public class TabScroller implements SwingConstants {

    protected ScrollableTabViewport viewport;

    protected ScrollableTabPanel tabStrip;

    protected ChangeListener viewportListener;

    protected TabScrollButton prevButton;

    protected TabScrollButton nextButton;

    /**
     * Shared view position that scrollToTab edits and hands to the viewport. It is null until
     * updateScrollState runs, or after reset, and scrollToTab requires it to be non-null.
     */
    protected Point scrollOrigin;

    /**
     * Index of the tab at the leading edge of the visible area, set by updateScrollState or
     * scrollToTab. scrollForward and scrollBackward step from it.
     */
    protected int tabIndex;

    private CezanneTabbedPaneUI tabUi;

    private JTabbedPane tabbedPane;

    public TabScroller(CezanneTabbedPaneUI tabUi) {
        this.tabUi = tabUi;
        this.tabbedPane = this.tabUi.getTabbedPane();

        this.scrollOrigin = null;
        this.viewport = new ScrollableTabViewport();
        this.tabStrip = new ScrollableTabPanel(this.tabUi);

        this.prevButton = new TabScrollButton(this.tabUi, true);
        this.nextButton = new TabScrollButton(this.tabUi, false);

        this.viewport.setView(this.tabStrip);

        // lookupKeys[1] tags the previous button and lookupKeys[0] the next button. The static
        // initializer fills both before any instance exists.
        CezanneUtils.setComponentKey(this.prevButton, lookupKeys[1]);
        CezanneUtils.setComponentKey(this.nextButton, lookupKeys[0]);
    }

    public JComponent getView() {
        return this.tabStrip;
    }

    public void scrollToStart() {
        this.viewport.setViewPosition(new Point(0, 0));
    }

    /**
     * For a horizontal row, this stops when the view cannot move further in the reading direction.
     * In left-to-right, that is when the width right of viewRect.x fits in the view: a 400 wide
     * view size with rect x 100 and width 300 gives 300 <= 300, so there is no scroll. In
     * right-to-left, it is when the view is already at x 0. For a vertical row, the same test is
     * done on heights.
     */
    public void scrollForward() {
        boolean ltr;
        Dimension viewSize = this.viewport.getViewSize();
        Rectangle viewRect = this.viewport.getViewRect();
        if (isScrollable()) {
            ltr = CezanneUtils.isLeftToRight2(this.tabbedPane);
            if (ltr && viewSize.width - viewRect.x <= viewRect.width) {
                return;
            }
            if (!ltr && viewRect.x <= 0) {
                return;
            }
            // With legacyLayout set, a horizontal row also goes through the height test below
            // before scrolling.
            if (!TabScrollPanel.legacyLayout) {
                scrollToTab(this.tabbedPane.getTabPlacement(), this.tabIndex + 1);
                return;
            }
        }
        if (viewRect.height >= viewSize.height - viewRect.y) {
            return;
        }
        scrollToTab(this.tabbedPane.getTabPlacement(), this.tabIndex + 1);
    }

    public void scrollBackward() {
        int tabPlacement = this.tabbedPane.getTabPlacement();
        // Tab 0 is the first tab, so nothing lies before it.
        if (this.tabIndex == 0) {
            return;
        }
        scrollToTab(tabPlacement, this.tabIndex - 1);
    }

    /**
     * Records tabIndex, takes the new origin from the tab rectangles, shrinks the viewport extent
     * when the strip has less room left than the view, then moves the view. Example in
     * left-to-right: tab x 150 with a view size 400 wide and a rect 300 wide gives 400 - 150 = 250
     * < 300, so the extent becomes 250 wide and the origin is 150.
     */
    public void scrollToTab(int tabPlacement, int tabIndex) {
        boolean legacyLayout = TabScrollPanel.legacyLayout;
        this.tabIndex = tabIndex;
        Dimension viewSize = this.viewport.getViewSize();
        Rectangle viewRect = this.viewport.getViewRect();
        if (isScrollable()) {
            horizontal: {
                if (CezanneUtils.isLeftToRight2(this.tabbedPane)) {
                    if (this.tabIndex == 0) {
                        // Tab 0 pins the origin to the strip's start, unless legacyLayout uses
                        // that tab's own x.
                        this.scrollOrigin.x = 0;
                        if (legacyLayout) {
                            this.scrollOrigin.x = this.tabUi.getTabRects()[this.tabIndex].x;
                        }
                    } else {
                        this.scrollOrigin.x = this.tabUi.getTabRects()[this.tabIndex].x;
                    }
                    if (viewSize.width - this.scrollOrigin.x >= viewRect.width) {
                        break horizontal;
                    }
                    this.viewport.setExtentSize(new Dimension(viewSize.width - this.scrollOrigin.x, viewRect.height));
                    if (!legacyLayout) {
                        break horizontal;
                    }
                }
                // Right-to-left aligns the tab's right edge with the view's right edge. Example:
                // tab x 50 and width 80 with a view 300 wide gives 130 - 300 = -170, so the extent
                // shrinks to 130 wide and the origin clamps to 0.
                Rectangle rectangle = this.tabUi.getTabRects()[this.tabIndex];
                if (this.tabIndex == 0) {
                    this.scrollOrigin.x = viewSize.width - viewRect.width;
                    if (legacyLayout) {
                        this.scrollOrigin.x = (rectangle.x + rectangle.width) - viewRect.width;
                    }
                } else {
                    this.scrollOrigin.x = (rectangle.x + rectangle.width) - viewRect.width;
                }
                if (this.scrollOrigin.x < 0) {
                    this.viewport.setExtentSize(new Dimension(viewRect.width + this.scrollOrigin.x, viewRect.height));
                    this.scrollOrigin.x = 0;
                }
            }
            if (!legacyLayout) {
                this.viewport.setViewPosition(this.scrollOrigin);
                return;
            }
        }
        // Vertical rows align the tab's top with the view's top, shrinking the extent height when
        // the strip has less height left than the view.
        this.scrollOrigin.y = this.tabIndex == 0 ? 0 : this.tabUi.getTabRects()[this.tabIndex].y;
        if (viewSize.height - this.scrollOrigin.y < viewRect.height) {
            this.viewport.setExtentSize(new Dimension(viewRect.width, viewSize.height - this.scrollOrigin.y));
        }
        this.viewport.setViewPosition(this.scrollOrigin);
    }

    /**
     * Recomputes tabIndex, the border repaint and both buttons' scroll flags from the current view
     * rectangle.
     */
    public void updateScrollState() {
        boolean legacyLayout = TabScrollPanel.legacyLayout;
        int tabPlacement = this.tabbedPane.getTabPlacement();
        int tabCount = this.tabbedPane.getTabCount();
        Rectangle bounds = this.viewport.getBounds();
        Dimension viewSize = this.viewport.getViewSize();
        Rectangle viewRect = this.viewport.getViewRect();
        boolean ltr = CezanneUtils.isLeftToRight2(this.tabbedPane);
        // The first run creates the shared origin. Right-to-left starts scrolled fully to the
        // right: a view 500 wide with a rect 200 wide gives x 300.
        if (this.scrollOrigin == null) {
            this.scrollOrigin = new Point(0, 0);
            if (!ltr) {
                this.scrollOrigin.x = viewSize.width - viewRect.width;
                viewRect.x = this.scrollOrigin.x;
                this.viewport.setViewPosition(this.scrollOrigin);
                this.viewport.setExtentSize(viewRect.getSize());
            }
        }
        // findTabAt looks up the tab under the leading edge, which is the left edge for
        // left-to-right and the right edge otherwise.
        this.tabIndex = this.tabUi.findTabAt(ltr ? viewRect.x : viewRect.x + viewRect.width, viewRect.y);
        // If that tab is cut off at the leading edge and is not the last tab, the index moves on
        // to the next tab. Example in left-to-right: view x 120 and tab x 100 give 100 < 120, so
        // tabIndex advances.
        tabScan: if (this.tabIndex + 1 < tabCount) {
            if (isScrollable()) {
                int viewEdge;
                int tabEdge;
                if (ltr) {
                    viewEdge = viewRect.x;
                    tabEdge = this.tabUi.getTabRects()[this.tabIndex].x;
                    if (legacyLayout) {
                        viewEdge = viewRect.x + viewRect.width;
                        tabEdge = this.tabUi.getTabRects()[this.tabIndex].x + this.tabUi.getTabRects()[this.tabIndex].width;
                    }
                } else {
                    viewEdge = viewRect.x + viewRect.width;
                    tabEdge = this.tabUi.getTabRects()[this.tabIndex].x + this.tabUi.getTabRects()[this.tabIndex].width;
                }
                if (ltr && tabEdge < viewEdge) {
                    this.tabIndex++;
                }
                if (!ltr && tabEdge > viewEdge) {
                    this.tabIndex++;
                }
                if (!legacyLayout) {
                    break tabScan;
                }
            }
            // Vertical rows advance when the tab's top lies above the view's top.
            if (this.tabUi.getTabRects()[this.tabIndex].y < viewRect.y) {
                this.tabIndex++;
            }
        }
        // Repaints the content border strip on the side of the viewport facing the content: right
        // of it for LEFT, left for RIGHT, above for BOTTOM and below for TOP. With legacyLayout
        // each case falls through and also repaints the later strips.
        Insets edgeInsets = this.tabUi.getContentRegionInsets(tabPlacement);
        switch (tabPlacement) {
        case 2:
            this.tabbedPane.repaint(bounds.x + bounds.width, bounds.y, edgeInsets.left, bounds.height);
            if (!legacyLayout) {
                break;
            }
        case 4:
            this.tabbedPane.repaint(bounds.x - edgeInsets.right, bounds.y, edgeInsets.right, bounds.height);
            if (!legacyLayout) {
                break;
            }
        case 3:
            this.tabbedPane.repaint(bounds.x, bounds.y - edgeInsets.bottom, bounds.width, edgeInsets.bottom);
            if (!legacyLayout) {
                break;
            }
        default:
            this.tabbedPane.repaint(bounds.x, bounds.y + bounds.height, bounds.width, edgeInsets.top);
        }
        // Previous is enabled only past the first tab with hidden content before the view, and
        // next only before the last tab with hidden content after it. For right-to-left the room
        // tests swap sides.
        if (isScrollable()) {
            if (ltr) {
                setPrevEnabled(viewRect.x > 0 && this.tabIndex > 0);
                setNextEnabled(this.tabIndex < tabCount - 1 && viewSize.width - viewRect.x > viewRect.width);
                if (!legacyLayout) {
                    return;
                }
            }
            setPrevEnabled(this.tabIndex > 0 && viewSize.width - viewRect.x > viewRect.width);
            setNextEnabled(this.tabIndex < tabCount - 1 && viewRect.x > 0);
            if (!legacyLayout) {
                return;
            }
        }
        setPrevEnabled(viewRect.y > 0 && this.tabIndex > 0);
        setNextEnabled(this.tabIndex < tabCount - 1 && viewSize.height - viewRect.y > viewRect.height);
    }

    public void scrollSelectedIntoView(JTabbedPane tabPane) {
        int tabIndex = tabPane.getSelectedIndex();
        // -1 means no tab is selected.
        if (tabIndex == -1) {
            return;
        }
        Rectangle[] rects = this.tabUi.getTabRects();
        // Scrolls only when a rectangle exists for the index and the strip is valid. A copy is
        // passed because scrollRectToVisible shifts the rectangle it gets while walking up the
        // parents, which would change the stored tab rectangle.
        if (rects.length > tabIndex && this.tabStrip.isValid()) {
            this.tabStrip.scrollRectToVisible((Rectangle) rects[tabIndex].clone());
        }
    }

    /**
     * Rows along TOP, BOTTOM or any other placement scroll along x, while LEFT and RIGHT scroll
     * along y.
     */
    protected boolean isScrollable() {
        switch (this.tabbedPane.getTabPlacement()) {
        case 2:
        case 4:
            return false;
        default:
            return true;
        }
    }

    public boolean isPrevEnabled() {
        return this.prevButton.getState();
    }

    public void setBackgroundColor(Color background) {
        this.tabStrip.setBackground(background);
        this.viewport.setBackground(background);
    }

    public void addContent(TabComponent component) {
        this.tabStrip.add(component);
    }

    public void removeContent(TabComponent component) {
        this.tabStrip.remove(component);
    }

    /**
     * Both buttons get the same forward flag, forced off while the tabbed pane is disabled.
     * setPrevEnabled does the same for the backward flag.
     */
    protected void setNextEnabled(boolean enabled) {
        boolean tabEnabled = this.tabbedPane.isEnabled();
        this.prevButton.setScrollForwardEnabled(tabEnabled && enabled);
        this.nextButton.setScrollForwardEnabled(tabEnabled && enabled);
    }

    protected void setPrevEnabled(boolean enabled) {
        boolean tabEnabled = this.tabbedPane.isEnabled();
        this.prevButton.setScrollBackEnabled(tabEnabled && enabled);
        this.nextButton.setScrollBackEnabled(tabEnabled && enabled);
    }

    /**
     * Converts a point from tabbed-pane to tab-strip coordinates by removing the viewport location
     * and adding the scroll position and both insets, writing into viewPoint. Example: y 40,
     * viewport y 30, view position y 100 and insets 2 and 3 give 115. LEFT and RIGHT set only y,
     * other placements only x, and legacyLayout sets both.
     */
    public Point toViewPoint(int x, int y, Point viewPoint) {
        Insets tabInsets = this.tabUi.getTabbedPane().getInsets();
        Insets tabAreaInsets = this.tabUi.getTabAreaInsets();
        Point viewOffset = this.viewport.getLocation();
        Point viewPosition = this.viewport.getViewPosition();
        switch (this.tabbedPane.getTabPlacement()) {
        case 2:
        case 4:
            viewPoint.y = (((y - viewOffset.y) + viewPosition.y) + tabAreaInsets.top) + tabInsets.top;
            if (!TabScrollPanel.legacyLayout) {
                return viewPoint;
            }
            break;
        default:
            break;
        }
        viewPoint.x = (((x - viewOffset.x) + viewPosition.x) + tabAreaInsets.left) + tabInsets.left;
        return viewPoint;
    }

    /**
     * Fills only rect's x and y, leaving width and height as they were. It subtracts the scroll
     * position and adds the viewport location less both insets on the axis of the tab row. For
     * LEFT and RIGHT, the location and insets go to y only and x just loses the scroll position.
     */
    public Rectangle toViewRect(int x, int y, Rectangle rect) {
        Insets tabInsets = this.tabUi.getTabbedPane().getInsets();
        Insets tabAreaInsets = this.tabUi.getTabAreaInsets();
        Point viewOffset = this.viewport.getLocation();
        Point viewPosition = this.viewport.getViewPosition();
        switch (this.tabbedPane.getTabPlacement()) {
        case 2:
        case 4:
            rect.x = x - viewPosition.x;
            rect.y = (y + viewOffset.y) - viewPosition.y;
            rect.y -= tabAreaInsets.top + tabInsets.top;
            if (!TabScrollPanel.legacyLayout) {
                return rect;
            }
            break;
        default:
            break;
        }
        rect.x = (x + viewOffset.x) - viewPosition.x;
        rect.y = y - viewPosition.y;
        rect.x -= tabAreaInsets.left + tabInsets.left;
        return rect;
    }

    public void setOpaque(boolean opaque) {
        this.tabStrip.setOpaque(opaque);
        this.viewport.setOpaque(opaque);
    }

    /**
     * Maps the point into view coordinates as toViewPoint does but without insets, then tests it
     * against the visible rectangle.
     */
    public boolean containsPoint(int x, int y) {
        Point viewOffset = this.viewport.getLocation();
        Point viewPosition = this.viewport.getViewPosition();
        int viewX = (x - viewOffset.x) + viewPosition.x;
        int viewY = (y - viewOffset.y) + viewPosition.y;
        return this.viewport.getViewRect().contains(viewX, viewY);
    }

    /**
     * The caller's rectangle is passed as it is, so scrollRectToVisible may shift it.
     */
    public void revealRect(Rectangle rect) {
        this.tabStrip.scrollRectToVisible(rect);
    }

    public void refresh() {
        this.tabStrip.repaint();
        updateScrollState();
    }

    /**
     * Adds the two buttons and the viewport but not the strip, which lives inside the viewport as
     * its view. detach removes the same three.
     */
    public void attach() {
        this.tabbedPane.add(this.prevButton);
        this.tabbedPane.add(this.nextButton);
        this.tabbedPane.add(this.viewport);
    }

    public void detach() {
        this.tabbedPane.remove(this.prevButton);
        this.tabbedPane.remove(this.nextButton);
        this.tabbedPane.remove(this.viewport);
    }

    public void installListener() {
        // The instance is kept in the field so uninstallListener removes the same listener it
        // added.
        this.viewportListener = new ResourceKeys(this);
        this.viewport.addChangeListener(this.viewportListener);
    }

    public void uninstallListener() {
        this.viewport.removeChangeListener(this.viewportListener);
        this.viewportListener = null;
    }

    public TabScrollButton getPrevButton() {
        return this.prevButton;
    }

    public TabScrollButton getNextButton() {
        return this.nextButton;
    }

    /**
     * Pushes the tabbed pane's enabled state to the buttons, the pane and the viewport. When
     * enabled with firstScroll set, the flags are recomputed, and when enabled without it they are
     * left unchanged. When disabled, both directions are turned off, and with legacyLayout an
     * enabled firstScroll call also ends with both off.
     */
    public void setScrollEnabled(boolean firstScroll) {
        boolean enabled = this.tabbedPane.isEnabled();
        this.prevButton.setEnabled(enabled);
        this.nextButton.setEnabled(enabled);
        this.tabbedPane.setEnabled(enabled);
        this.viewport.setEnabled(enabled);
        if (enabled) {
            if (!firstScroll) {
                return;
            }
            updateScrollState();
            if (!TabScrollPanel.legacyLayout) {
                return;
            }
        }
        setNextEnabled(false);
        setPrevEnabled(false);
    }

    public void reset() {
        // Clearing the origin makes updateScrollState rebuild it, so a right-to-left pane goes
        // back to its rightmost position.
        this.scrollOrigin = null;
        updateScrollState();
    }

    /**
     * Two keys filled by the static initializer below; index 1 tags the previous button and index
     * 0 the next.
     */
    private static final String[] lookupKeys;

    // Decodes the obfuscated lookup keys; each character is XORed with a repeating five-value key.
    static {
        String[] decoded = new String[2];
        String[] encoded = new String[]{"", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int xor;
                switch (pos % 5) {
                    case 0:
                        xor = 18;
                        break;
                    case 1:
                        xor = 9;
                        break;
                    case 2:
                        xor = 20;
                        break;
                    case 3:
                        xor = 13;
                        break;
                    default:
                        xor = 42;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ xor);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        lookupKeys = decoded;
    }
}
