package de.gardarix.laf.textile.menu;

/**
 * The steps a menu click is replayed with.
 */
public enum MenuSelectionAction {
    /** select the path up to the item's parent */
    UNSELECT,
    /** select the path to the item */
    SELECT,
    /** clear the menu selection */
    CLEAR_SELECTION,
    /** click the item */
    CLICK
}
