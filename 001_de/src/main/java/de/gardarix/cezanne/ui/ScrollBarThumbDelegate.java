package de.gardarix.cezanne.ui;


import javax.swing.JScrollBar;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.property.region.CezannePropertiesComponent;

/**
 * The region of the thumb of a scroll bar, painted in the bounds set before each paint.
 */
public class ScrollBarThumbDelegate extends AbstractComponentRenderer<CezanneScrollBarUI, JScrollBar> implements CezannePropertiesComponent {

    public ScrollBarThumbDelegate(CezanneScrollBarUI ui) {
        // This uses the default binding settings, the same as the track region of the scroll bar.
        super(ui, BindingSettings.DEFAULT_SETTINGS);
    }

}
