package de.gardarix.cezanne.ui;

import java.awt.Graphics;

import javax.swing.JSplitPane;

import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesSplitPaneDivider;
import de.gardarix.cezanne.util.CezanneUtils;

/**
 * The region of the divider bar of a split pane: paints the bar of the
 * divider and the bar shown while the divider is dragged.
 */
public class CezanneSplitPaneCenterDivider implements ComponentView<JSplitPane>, CezannePropertiesSplitPaneDivider {

    protected final CezanneSplitPaneUI ui;

    protected ComponentStyle2<JSplitPane> style;

    public CezanneSplitPaneCenterDivider(CezanneSplitPaneUI ui) {
        this.ui = ui;
    }

    public void install() {
    }

    /**
     * Binds the style of the bar, again after a change of the split pane.
     */
    public void attach() {
        JSplitPane splitPane = getComponent2();
        // The ui may not have a split pane yet. Binding waits until it has one.
        if (splitPane == null) {
            return;
        }
        // Binds only once and reuses the style; later calls only set the host again.
        if (style == null) {
            style = CezanneUtils.bind(splitPane, BindingSettings.DEFAULT_SETTINGS);
        }
        style.setComponentHost(this);
    }

    public void uninstall() {
        if (style != null) {
            // Releases before disposing. Clearing the field stops paintBar and lets a later attach
            // bind anew.
            style.release();
            style.dispose();
            style = null;
        }
    }

    /**
     * @return the thickness of the bar
     */
    public int getBarSize() {
        JSplitPane splitPane = getComponent2();
        // 0 while there is no split pane.
        return splitPane == null ? 0 : splitPane.getDividerSize();
    }

    /**
     * Paints the bar of the divider.
     *
     * @param active true while the bar stands for a hidden or unplaced divider
     */
    public void paintBar(Graphics g, int x, int y, int w, int h, boolean active) {
        // Skipped before attach, after uninstall, and for a zero or negative size.
        if (style == null || w <= 0 || h <= 0) {
            return;
        }
        // The active flag does not change the painting here.
        style.paintBounds(g, x, y, w, h);
    }

    /**
     * Paints the bar at the divider location of the split pane.
     */
    public void paint(Graphics g, int x, int y, int w, int h, boolean active) {
        paintBar(g, x, y, w, h, active);
    }

    @Override
    public JSplitPane getComponent2() {
        return ui.getSplitPane();
    }

    @Override
    public ComponentStyle2<JSplitPane> copyScheme() {
        return style;
    }

    @Override
    public int getFlags() {
        return ui.getFlags();
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public void setActive(ComponentStyle2<JSplitPane> view, boolean newValue) {
    }

    @Override
    public void paint2(ComponentStyle2<JSplitPane> view, Graphics g) {
    }
}
