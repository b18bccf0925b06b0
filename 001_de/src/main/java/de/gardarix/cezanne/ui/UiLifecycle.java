package de.gardarix.cezanne.ui;


import javax.swing.JPopupMenu;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.IntegerProperty;

/**
 * The region of the icon column of a popup menu, painted in the bounds set before each paint.
 */
public class UiLifecycle extends AbstractComponentRenderer<CezannePopupMenuUI, JPopupMenu> {

    /** the space between the icon column and the text of the menu items */
    public static final IntegerProperty ICON_GAP = new IntegerProperty("", 0);

    public UiLifecycle(CezannePopupMenuUI ui) {
        super(ui, BindingSettings.DEFAULT_SETTINGS);
    }

    /**
     * Reads the theme on every call, nothing is cached.
     */
    public int getIconGap() {
        Integer value = ICON_GAP.getValue(copyScheme());
        // A missing value counts as no gap, so callers always get a number.
        return value == null ? 0 : value.intValue();
    }

    public ComponentStyle2<JPopupMenu> getStyle() {
        return copyScheme();
    }

}
