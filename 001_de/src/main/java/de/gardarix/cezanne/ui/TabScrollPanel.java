/*
 * Hidden panel that stores its tabbed UI and an orientation flag and takes the tabbed pane's
 * component orientation. It reports how far its minimum size goes past the tab area size given by
 * its CezannePanelUI2 delegate, which updateUI installs.
 */
package de.gardarix.cezanne.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

public class TabScrollPanel extends JPanel implements UIResource {

    private static final long serialVersionUID = 1L;

    protected CezanneTabbedPaneUI tabbedUi;

    protected boolean orientationFlag;

    /**
     * Global switch that TabScroller reads to run its legacy branches.
     */
    public static boolean legacyLayout;

    public TabScrollPanel(CezanneTabbedPaneUI ui, boolean orientation) {
        this(ui, null, orientation);
    }

    public TabScrollPanel(CezanneTabbedPaneUI ui, LayoutManager layout, boolean orientation) {
        super(layout);
        this.tabbedUi = ui;
        this.orientationFlag = orientation;
        applyComponentOrientation(this.tabbedUi.getTabbedPane().getComponentOrientation());
        setVisible(false);
    }

    @Override
    public void updateUI() {
        setUI(createUI());
    }

    protected CezannePanelUI2<? extends TabScrollPanel> createUI() {
        return new CezannePanelUI2<>();
    }

    public CezanneTabbedPaneUI getTabbedUi() {
        return this.tabbedUi;
    }

    public int getUiSize() {
        return ((CezannePanelUI2) getUI()).getTabAreaSize();
    }

    /**
     * preferred picks the minimum height, otherwise the minimum width, and returns how far it
     * exceeds the tab area size, never below zero. For example, a height of 120 and an area of 100
     * give 20.
     */
    public int getOverflow(boolean preferred) {
        int preferredSize = preferred ? getMinimumSize().height : getMinimumSize().width;
        int minimumSize = ((CezannePanelUI2) getUI()).getTabAreaSize();
        if (preferredSize <= minimumSize) {
            return 0;
        }
        return preferredSize - minimumSize;
    }
}
