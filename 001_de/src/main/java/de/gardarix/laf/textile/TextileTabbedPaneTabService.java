/*
 * Hit-tests the tabs of a JTabbedPane against trimmed shapes instead of their full rectangles. For
 * TOP and BOTTOM placement, hitsTab trims each rectangle and adds a five-pixel side strip with
 * sloped corners; selected tabs lose less height than the others. For LEFT and RIGHT placement,
 * hitsTabBounds shifts the selected tab's rectangle up four pixels. Both tests write into two
 * shared scratch rectangles, which are transient and are rebuilt after deserialization.
 * hitsTabScrollPanel separately limits hits on the tab scroll panel to its inner width.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.ui.CezannePanelUI2;
import de.gardarix.cezanne.ui.CezanneTabbedPaneTabAdapter;
import de.gardarix.cezanne.ui.TabScrollPanel;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JTabbedPane;

@UiMarker
public class TextileTabbedPaneTabService
    extends CezanneTabbedPaneTabAdapter
{
    private static final long serialVersionUID = 1L;

    protected transient Rectangle            tabBounds;
    protected transient Rectangle            tabSideBounds;

    public TextileTabbedPaneTabService() {
        super();

        initBounds();
    }

    /**
     * The scratch rectangles are transient, so default deserialization leaves them null.
     * Rebuilding them here keeps the hit tests from failing on a deserialized instance.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

        initBounds();
    }

    protected void  initBounds() {
        tabBounds = new Rectangle();
        tabSideBounds = new Rectangle();
    }

    @Override
    public boolean hasPointerInteraction(JTabbedPane tabbedPane) {
        return true;
    }

    @Override
    public int         pickTabByLocation(JTabbedPane tabbedPane, Rectangle[] rects, int x, int y) {
        // Returns the first tab whose shape contains the point, or -1 when none does or the pane
        // has no tabs. rects must hold at least getTabCount entries.
        final boolean       ltr = CezanneUtils.isLeftToRight2(tabbedPane);
        final boolean       top = (tabbedPane.getTabPlacement() == JTabbedPane.TOP);
        // True for horizontal tab rows, TOP or BOTTOM, which take the sloped-shape test. LEFT and
        // RIGHT take the shifted-rectangle test.
        final boolean       swappedBounds = (top || (tabbedPane.getTabPlacement() == JTabbedPane.BOTTOM));
        final int n = tabbedPane.getTabCount();
        int                 result = -1;

        for (int i = 0; i < n; i++) {
            final int   k = tabbedPane.getSelectedIndex();
            final boolean       selected = (k == i);

            if (swappedBounds) {
                if (hitsTab(rects[i], x, y, ltr, top, selected)) {
                    result = i;
                    break;
                }
            }
            else {
                if (hitsTabBounds(rects[i], x, y, selected)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    protected boolean   hitsTabBounds(Rectangle r, int x, int y, boolean selected) {
        // A selected side tab is tested four pixels higher. For example, a rectangle with y=20 and
        // height 30 accepts y from 16 through 45.
        final int     t = selected ? -4 : 0;

        tabBounds.setBounds(r);
        tabBounds.translate(0, t);

        return tabBounds.contains(x, y);
    }

    protected boolean   hitsTab(Rectangle r, int x, int y, boolean ltr, boolean top, boolean selected) {
        // Selected tabs lose one pixel of height and others lose four. With TOP placement the
        // pixels come off the top edge; with BOTTOM they come off the bottom.
        final int     t = selected ? 1 : 4;

        tabBounds.setBounds(r);

        // The body is inset 2 pixels in left-to-right panes and 3 in right-to-left panes, and made
        // 10 pixels narrower below.
        if (ltr)
            tabBounds.x += 2;
        else
            tabBounds.x += 3;

        tabBounds.width -= 10;

        if (top)
            tabBounds.y += t;

        tabBounds.height -= t;

        // The side strip is five pixels wide. In left-to-right panes it sits just right of the
        // body. In right-to-left panes the body moves five pixels right and the strip keeps the
        // body's old x, so it lies on the left.
        tabSideBounds.setBounds(tabBounds);
        tabSideBounds.width = 5;

        if (ltr)
            tabSideBounds.x = tabBounds.x + tabBounds.width;
        else
            tabBounds.x += tabSideBounds.width;

        if (tabBounds.contains(x, y))
            return true;
        else if (!tabSideBounds.contains(x, y))
            return false;

        // position relative to the tab side area
        x -= tabSideBounds.x;
        y -= tabSideBounds.y;

        // Within three pixels of the strip's top or bottom, x is shifted by the distance into that
        // corner, which slopes the edge. For example, with left-to-right TOP, offset (1, 2)
        // becomes x=3 and fails the x <= 2 test below.
        if (ltr ^ top) {
            if (y < 3)
                x -= y;
            else if (y > (tabSideBounds.height - 3))
                x += tabSideBounds.height - y;
        }
        else {
            if (y < 3)
                x += y;
            else if (y > (tabSideBounds.height - 3))
                x -= tabSideBounds.height - y;
        }

        // Only the half of the strip nearest the body counts: offsets 0 to 2 in left-to-right
        // panes, and 2 to 4 in right-to-left panes, where the strip lies left of the body.
        if (ltr)
            return x <= 2;
        else
            return x >= 2;
    }

    @Override
    public boolean hitsTabScrollPanel(CezannePanelUI2<? extends TabScrollPanel>  panelUI, int x, int y) {
        final TabScrollPanel    c = panelUI.getComponent2();

        int         w = c.getWidth();
        int         h = c.getHeight();

        return (x >= 2) && (x < (w - 2)) && (y >= 0) && (y < h);
    }
}
