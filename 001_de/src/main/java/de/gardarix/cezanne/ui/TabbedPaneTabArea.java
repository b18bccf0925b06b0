package de.gardarix.cezanne.ui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;

/**
 * The region of the tab area of a tabbed pane, painted behind the tabs.
 */
public class TabbedPaneTabArea extends AbstractComponentRenderer<CezanneTabbedPaneUI, JTabbedPane> {

    protected final TabbedPaneTabRenderer tabRenderer;

    /**
     * Zero until the first setActive call.
     */
    protected Insets tabAreaInsets = new Insets(0, 0, 0, 0);

    protected Dimension tabAreaSize = new Dimension(0, 0);

    public TabbedPaneTabArea(CezanneTabbedPaneUI ui, TabbedPaneTabRenderer tabRenderer) {
        super(ui, BindingSettings.DEFAULT_SETTINGS);
        this.tabRenderer = tabRenderer;
    }

    @Override
    public void setActive(ComponentStyle2<JTabbedPane> scheme, boolean active) {
        // Rebuilt from zero on each activation, so only the current scheme's values count.
        tabAreaInsets = scheme.adjustInsets(new Insets(0, 0, 0, 0));
    }


    /**
     * @return the space between the tab area's edges and the tabs
     */
    public Insets getTabAreaInsets() {
        // Returns the field itself, so changing the result changes these insets.
        return tabAreaInsets;
    }

    /**
     * @return the size the tab area keeps at least
     */
    public Dimension getTabAreaSize() {
        // Never changed in this class, so it stays 0 by 0 here.
        return tabAreaSize;
    }
}
