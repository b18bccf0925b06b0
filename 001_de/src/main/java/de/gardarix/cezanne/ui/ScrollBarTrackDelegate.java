package de.gardarix.cezanne.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.property.region.CezannePropertiesScrollBarTrack;

/**
 * The region of the track of a scroll bar, painted in the bounds set before each paint.
 */
public class ScrollBarTrackDelegate extends AbstractComponentRenderer<CezanneScrollBarUI, JScrollBar> implements CezannePropertiesScrollBarTrack {

    protected final Rectangle bounds = new Rectangle();

    public ScrollBarTrackDelegate(CezanneScrollBarUI ui) {
        super(ui, BindingSettings.DEFAULT_SETTINGS);
    }

    /**
     * Binds the style to this region again after a change of the scroll bar.
     */
    public void attach() {
        refresh();
    }

    public void setBounds(Rectangle bounds) {
        this.bounds.setBounds(bounds);
    }

    public void paint(Graphics g) {
        if (bounds.isEmpty()) {
            return;
        }
        copyScheme().paintBounds(g, bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
