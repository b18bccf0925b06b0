package de.gardarix.cezanne.ui;

import java.awt.Dimension;
import java.awt.Insets;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.DimensionProperty;
import de.gardarix.cezanne.property.InsetsProperty;

/**
 * Reads three settings of the theme: the minimum size of panels, whether
 * desktop panes collect the icons of iconified frames in a bar, and the
 * margin of buttons.
 */
public final class AbsoluteFlagReader {

    /**
     * With a null default, panels have no minimum size unless the theme sets one.
     */
    public static final DimensionProperty MINIMUM_SIZE = new DimensionProperty("", (Dimension) null);

    public static final BooleanProperty ICON_BAR = new BooleanProperty("", false);

    public static final InsetsProperty MARGIN = new InsetsProperty("", null);

    private AbsoluteFlagReader() {
    }

    /**
     * @return the minimum size of panels, or null
     */
    public static Dimension read(ComponentStyle2<?> style) {
        // Null when the theme gives no size.
        return MINIMUM_SIZE.getValue(style);
    }

    /**
     * @return true if the desktop pane shows the icons of iconified frames in a bar
     */
    public static boolean get(ComponentStyle2<?> style) {
        Boolean value = ICON_BAR.getValue(style);
        // A missing value counts as false, which matches the property's default.
        return value != null && value.booleanValue();
    }

    /**
     * @return the margin of buttons, or null
     */
    public static Insets getMargin(ComponentStyle2<?> style) {
        return MARGIN.getValue(style);
    }

    /** the icon of file choosers read from the theme */
    public static final de.gardarix.cezanne.property.IconProperty FILE_CHOOSER_ICON = new de.gardarix.cezanne.property.IconProperty("");

    public static javax.swing.Icon getIcon(de.gardarix.cezanne.ComponentStyle2<?> style) {
        return FILE_CHOOSER_ICON.getValue(style);
    }

    /** whether the split pane delegate is usable */
    public static final de.gardarix.cezanne.property.BooleanProperty DELEGATE_USABLE = new de.gardarix.cezanne.property.BooleanProperty("", true);

    /**
     * Unlike the other flags here, a missing value counts as true, which matches the default of
     * DELEGATE_USABLE. The delegate stays usable unless the theme turns it off.
     */
    public static boolean readFlag(de.gardarix.cezanne.ComponentStyle2<?> style) {
        Boolean value = DELEGATE_USABLE.getValue(style);
        return value == null || value.booleanValue();
    }
}
