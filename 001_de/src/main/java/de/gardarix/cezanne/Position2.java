package de.gardarix.cezanne;

/**
 * The corner of the painted area that the points of a shape are counted from.
 */
public enum Position2 {
	/** the points are taken as they are */
	ABSOLUTE,
	/** counted from the top left corner of the area */
	TOP_LEFT,
	/** counted from the top left corner, with values near the maximum counted back from the far edges */
	TOP_RIGHT,
	/** counted from the bottom right corner of the area */
	BOTTOM_LEFT
}
