package de.gardarix.cezanne.painter;

/**
 * How a box is filled.
 */
public enum RepeatMode {
	/** with one color */
	SOLID,
	/** with a gradient from left to right */
	HORIZONTAL_GRADIENT,
	/** with a gradient from top to bottom */
	VERTICAL_GRADIENT
}
