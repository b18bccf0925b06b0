/*
 * Maps each MenuSelectionAction ordinal to a fixed case number from 1 to 4 for
 * MenuActionPerformer's switch. Entries that are not set stay 0.
 */
package de.gardarix.laf.textile.menu;

/**
 * Provides a synthetic enum map.
 */
class MenuActionSwitchMap {
    static final int[] actionIndexMap = new int[MenuSelectionAction.values().length];
    static {
        // Each entry is guarded on its own, so a constant that does not resolve leaves only its
        // own slot at 0.
        try {
            actionIndexMap[MenuSelectionAction.UNSELECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionIndexMap[MenuSelectionAction.SELECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionIndexMap[MenuSelectionAction.CLEAR_SELECTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionIndexMap[MenuSelectionAction.CLICK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
