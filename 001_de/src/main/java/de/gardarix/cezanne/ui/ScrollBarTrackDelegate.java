package de.gardarix.cezanne.ui;


import javax.swing.JScrollBar;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.property.region.CezannePropertiesScrollBarTrack;

/**
 * The region of the track of a scroll bar, painted in the bounds set before each paint.
 */
public class ScrollBarTrackDelegate extends AbstractComponentRenderer<CezanneScrollBarUI, JScrollBar> implements CezannePropertiesScrollBarTrack {

    public ScrollBarTrackDelegate(CezanneScrollBarUI ui) {
        // This uses the default binding settings, the same as the thumb region of the scroll bar.
        super(ui, BindingSettings.DEFAULT_SETTINGS);
    }

}
