package de.gardarix.cezanne.util;

/**
 * A coordinate given absolutely, relatively or as a percentage.
 */
public interface Coordinate {

    public int getAbsoluteValue();

    public int getRelativeValue();

    /**
     * The mode says which of the two values applies and how.
     */
    public PositionMode getMode();
}
