/*
 * Paints the track of a slider as a separate styled region for the slider ui. install binds a
 * style to the slider and makes this object its host. The ui then sets the track bounds and calls
 * paint, which draws the style in those bounds; uninstall releases and drops the style. Before
 * install and after uninstall the style is null, so paint does nothing.
 */
package de.gardarix.cezanne.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;

import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesSliderTrack;
import de.gardarix.cezanne.util.CezanneUtils;

/**
 * The region of the track of a slider, painted in the bounds set before each paint.
 */
public class SliderTrackHelper implements ComponentView<JSlider>, CezannePropertiesSliderTrack {

    protected final CezanneSliderUI ui;

    protected ComponentStyle2<JSlider> style;

    protected final Rectangle bounds = new Rectangle();

    public SliderTrackHelper(CezanneSliderUI ui) {
        this.ui = ui;
    }

    public void install() {
        // The slider comes from the ui's binding, so that binding must hold its component before
        // install is called.
        style = CezanneUtils.bind(getComponent2(), BindingSettings.DEFAULT_SETTINGS);
        style.setComponentHost(this);
    }

    public void uninstall() {
        if (style != null) {
            style.release();
            style.dispose();
            style = null;
        }
    }

    /**
     * Binds the style to this region again after a change of the slider.
     */
    public void refresh() {
        if (style != null) {
            style.setComponentHost(this);
        }
    }

    public void setBounds(Rectangle bounds) {
        // The values are copied into the field, so later changes to the caller's rectangle do not
        // move the track.
        this.bounds.setBounds(bounds);
    }

    public void paint(Graphics g) {
        // Empty bounds, such as width 0 before the first setBounds, skip painting.
        if (style == null || bounds.isEmpty()) {
            return;
        }
        style.paintBounds(g, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public JSlider getComponent2() {
        // Reads the slider through the ui on each call instead of keeping its own reference.
        return ui.binding.getComponent();
    }

    @Override
    public ComponentStyle2<JSlider> copyScheme() {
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
    public void setActive(ComponentStyle2<JSlider> view, boolean newValue) {
    }

    @Override
    public void paint2(ComponentStyle2<JSlider> view, Graphics g) {
    }
}
