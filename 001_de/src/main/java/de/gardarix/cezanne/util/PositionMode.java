package de.gardarix.cezanne.util;

/**
 * How the value of a {@link Position2} is applied.
 */
public enum PositionMode {
    /** the value replaces the position */
    ABSOLUTE,
    /** the value is added to the position */
    INCREASE,
    /** the (negative) value is added to the position */
    DECREASE,
    /** the value is counted from the far edge */
    RELATIVE,
    /** the value is a percentage of the area */
    PERCENT
}
