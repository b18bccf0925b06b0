package de.gardarix.cezanne.ui;

import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * The view of a {@link ScrollableTabViewport}: paints the tabs of a scrolling tabbed pane.
 */
public class ScrollableTabPanel extends JPanel implements UIResource {

    private static final long serialVersionUID = 1L;

    protected final CezanneTabbedPaneUI tabUi;

    public ScrollableTabPanel(CezanneTabbedPaneUI tabUi) {
        super(null);
        this.tabUi = tabUi;
        // The panel is not opaque, so the tabbed pane's background shows between the tabs.
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The tabs are painted over the panel's own background by the tabbed pane ui.
        tabUi.paintTabs(tabUi.copyScheme(), g);
    }

    @Override
    public void doLayout() {
        // the tab component panel covers the whole strip
        if (getComponentCount() > 0) {
            // Only the first child is sized. Any others keep their bounds.
            getComponent(0).setBounds(0, 0, getWidth(), getHeight());
        }
    }
}
