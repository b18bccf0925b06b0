package de.gardarix.cezanne;

import javax.swing.SwingConstants;

/**
 * The orientation of a component or of one of its parts, as a theme
 * rule names it (horizontal, vertical, or a side).
 */
public class Orientation {
    private static final String[] NAMES = { "", "", "", "", "", "" };

    /**
     * Each constant takes its name from its index in NAMES; reordering the array renames
     * constants.
     */
    public static final Orientation HORIZONTAL = new Orientation(NAMES[0]);
    public static final Orientation VERTICAL = new Orientation(NAMES[1]);
    public static final Orientation TOP = new Orientation(NAMES[2]);
    public static final Orientation LEFT = new Orientation(NAMES[3]);
    public static final Orientation BOTTOM = new Orientation(NAMES[4]);
    public static final Orientation RIGHT = new Orientation(NAMES[5]);

    protected final String name;

    /**
     * The six constants are the only instances made here, so comparing them by identity works
     * within this class.
     */
    protected Orientation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Returns the side for a Swing placement constant (TOP, LEFT, BOTTOM, RIGHT).
     */
    public static Orientation fromPlacement(int placement) {
        // Any other placement, such as CENTER, returns null; callers must check.
        switch (placement) {
        case SwingConstants.LEFT:
            return LEFT;
        case SwingConstants.BOTTOM:
            return BOTTOM;
        case SwingConstants.RIGHT:
            return RIGHT;
        case SwingConstants.TOP:
            return TOP;
        default:
            return null;
        }
    }

    /**
     * Returns the side an arrow points to for a Swing compass constant.
     */
    public static Orientation fromState(int direction) {
        // Diagonals such as NORTH_EAST and any other value return null.
        switch (direction) {
        case SwingConstants.NORTH:
            return TOP;
        case SwingConstants.WEST:
            return LEFT;
        case SwingConstants.SOUTH:
            return BOTTOM;
        case SwingConstants.EAST:
            return RIGHT;
        default:
            return null;
        }
    }
}
