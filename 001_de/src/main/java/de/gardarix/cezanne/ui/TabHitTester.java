package de.gardarix.cezanne.ui;

import java.awt.Rectangle;

import javax.swing.JTabbedPane;

/**
 * Finds the tab at a point, for tabs whose shape is not their bounds.
 */
public interface TabHitTester {

    /**
     * @return true if {@link #hitTest} decides instead of the tab bounds
     */
    public boolean usesCustomHitTest(JTabbedPane tabbedPane);

    /**
     * @return the index of the tab at the point, or -1
     */
    public int hitTest(JTabbedPane tabbedPane, Rectangle[] tabRects, int x, int y);

    /**
     * @return true if the point lies on the scroll panel of the tab area
     */
    public boolean hitsTabScrollPanel(CezannePanelUI2<? extends TabScrollPanel> panelUI, int x, int y);
}
