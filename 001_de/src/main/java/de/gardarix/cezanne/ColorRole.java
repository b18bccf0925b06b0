package de.gardarix.cezanne;

/**
 * The role a color plays for a component: its text, its fill, and the two colors of selected content.
 */
public enum ColorRole {
	/**
	 * These are four roles, two for normal content and two for selected content.
	 */
	FOREGROUND,
	BACKGROUND,
	SELECTION_FOREGROUND,
	SELECTION_BACKGROUND
}
