package de.gardarix.cezanne;

/**
 * The painter roles of a style: the background, the foreground and the border of a component.
 */
public enum Codecs implements PainterRole {
	/**
	 * One painter per role, and each paints its part of a component.
	 */
	BACKGROUND,
	FOREGROUND,
	BORDER
}
