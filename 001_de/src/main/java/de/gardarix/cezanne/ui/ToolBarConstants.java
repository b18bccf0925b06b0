package de.gardarix.cezanne.ui;

/**
 * Shared flags of the tool bar items.
 */
public final class ToolBarConstants {

    /** loop control flag checked by the items */
    public static int guard;

    /**
     * Holds only static state, so it is never instantiated.
     */
    private ToolBarConstants() {
    }
}
