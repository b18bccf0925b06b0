package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;

/**
 * Reads two switches of the theme: whether tables style their cell editors,
 * and whether tool bars move the items that do not fit into an overflow menu.
 */
public final class CellHandler {

    public static final BooleanProperty STYLED_EDITORS = new BooleanProperty("", false);

    public static final BooleanProperty TOOLBAR_OVERFLOW = new BooleanProperty("", false);

    private CellHandler() {
    }

    /**
     * @return true if the cell editors of the table are styled
     */
    public static boolean isEnabled(ComponentStyle2<?> style) {
        Boolean value = STYLED_EDITORS.getValue(style);
        // A missing value counts as false, so styled editors stay off unless the theme turns them
        // on.
        return value != null && value.booleanValue();
    }

    /**
     * @return true if the tool bar uses an overflow menu
     */
    public static boolean isActive(ComponentStyle2<?> style) {
        // A missing value counts as false, so the overflow menu stays off unless the theme turns
        // it on.
        Boolean value = TOOLBAR_OVERFLOW.getValue(style);
        return value != null && value.booleanValue();
    }
}
