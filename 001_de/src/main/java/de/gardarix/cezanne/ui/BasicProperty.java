package de.gardarix.cezanne.ui;


/**
 * Shared control flags of the slider thumbs.
 */
public final class BasicProperty {

    /**
     * Static, so one value is shared by all slider thumbs.
     */
    public static int state;

    private BasicProperty() {
    }
}
