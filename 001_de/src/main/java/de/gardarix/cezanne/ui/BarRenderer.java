package de.gardarix.cezanne.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JProgressBar;

import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.IconProperty;
import de.gardarix.cezanne.property.region.CezannePropertiesProgressBarProgress;
import de.gardarix.cezanne.util.CezanneUtils;

/**
 * The region of the progress part of a progress bar, painted in the bounds set before each paint.
 */
public class BarRenderer implements ComponentView<JProgressBar>, CezannePropertiesProgressBarProgress {

    /** the icon of the list view button of file choosers */
    public static final IconProperty LIST_VIEW_ICON = new IconProperty("");

    protected final CezanneProgressBarUI progressBarUI;

    protected ComponentStyle2<JProgressBar> componentStyle;

    protected final Rectangle barBounds = new Rectangle();

    public static Icon get(ComponentStyle2<?> style) {
        return LIST_VIEW_ICON.getValue(style);
    }

    public BarRenderer(CezanneProgressBarUI progressBarUI) {
        this.progressBarUI = progressBarUI;
    }

    public void install() {
        // Binds a style of its own for the progress region. uninstall releases it.
        componentStyle = CezanneUtils.bind(getComponent2(), BindingSettings.DEFAULT_SETTINGS);
        componentStyle.setComponentHost(this);
    }

    public void uninstall() {
        if (componentStyle != null) {
            // Releases the binding before disposing it. Clearing the field makes a second
            // uninstall, a paint or a refresh do nothing.
            componentStyle.release();
            componentStyle.dispose();
            componentStyle = null;
        }
    }

    /**
     * Binds the style to this region again after a change of the progress bar.
     */
    public void refresh() {
        // Does nothing before install or after uninstall.
        if (componentStyle != null) {
            componentStyle.setComponentHost(this);
        }
    }

    public void setBounds(Rectangle bounds) {
        // Copies the values, so later changes to the caller's rectangle do not move the bar.
        barBounds.setBounds(bounds);
        updateLayout();
    }

    /**
     * Called when the bounds of the bar changed.
     */
    public void updateLayout() {
    }

    public void paint(Graphics g) {
        // Skips painting before install, after uninstall, and while the bar has zero or negative
        // width or height.
        if (componentStyle == null || barBounds.isEmpty()) {
            return;
        }
        componentStyle.paintBounds(g, barBounds.x, barBounds.y, barBounds.width, barBounds.height);
    }

    /**
     * Called on each step of the indeterminate animation.
     */
    public void advanceAnimation() {
        // Repaints only the bar area, and nothing while the bar has no size.
        if (!barBounds.isEmpty()) {
            getComponent2().repaint(barBounds);
        }
    }

    @Override
    public JProgressBar getComponent2() {
        return progressBarUI.getComponent2();
    }

    @Override
    public ComponentStyle2<JProgressBar> copyScheme() {
        // Returns the bound style itself, not a copy. It is null before install and after
        // uninstall.
        return componentStyle;
    }

    @Override
    public int getFlags() {
        return progressBarUI.getFlags();
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public void setActive(ComponentStyle2<JProgressBar> view, boolean newValue) {
    }

    @Override
    public void paint2(ComponentStyle2<JProgressBar> view, Graphics g) {
    }
}
