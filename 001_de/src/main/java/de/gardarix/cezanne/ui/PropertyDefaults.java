package de.gardarix.cezanne.ui;


/**
 * Shared control flags of the combo box popups.
 */
public final class PropertyDefaults {

    /**
     * This is a global, mutable flag shared by every popup. It is false until something sets it.
     */
    public static boolean EVAL_ERR_IN_TABBED_PANE;

    private PropertyDefaults() {
    }
}
