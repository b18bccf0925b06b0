package de.gardarix.cezanne.ui;

import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JTabbedPane;

/**
 * Finds the tab at a point: this base uses the tab bounds; themes with
 * shaped tabs override {@link #hasPointerInteraction} and {@link #pickTabByLocation}.
 */
public class CezanneTabbedPaneTabAdapter implements TabHitTester, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return true if {@link #pickTabByLocation} decides instead of the tab bounds
     */
    public boolean hasPointerInteraction(JTabbedPane tabbedPane) {
        // Plain rectangular tabs need no custom test, so the tab bounds decide.
        return false;
    }

    /**
     * @return the index of the tab at the point, or -1
     */
    public int pickTabByLocation(JTabbedPane tabbedPane, Rectangle[] rects, int x, int y) {
        // Bounded by both counts, so a rects array longer or shorter than the tab count is never
        // indexed past its end; null entries are skipped.
        int n = Math.min(tabbedPane.getTabCount(), rects.length);
        for (int i = 0; i < n; i++) {
            if (rects[i] != null && rects[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return true if the point lies on the scroll panel of the tab area
     */
    public boolean hitsTabScrollPanel(CezannePanelUI2<? extends TabScrollPanel> panelUI, int x, int y) {
        TabScrollPanel c = panelUI.getComponent2();
        // The point is in the panel's own coordinates; the far edges are exclusive, so x equal to
        // the width is outside.
        return x >= 0 && x < c.getWidth() && y >= 0 && y < c.getHeight();
    }

    @Override
    public boolean usesCustomHitTest(JTabbedPane tabbedPane) {
        return hasPointerInteraction(tabbedPane);
    }

    @Override
    public int hitTest(JTabbedPane tabbedPane, Rectangle[] tabRects, int x, int y) {
        return pickTabByLocation(tabbedPane, tabRects, x, y);
    }
}
