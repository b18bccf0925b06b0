package de.gardarix.cezanne.painter;

/**
 * How an image is placed in the painted area.
 */
public enum Placement {
	/** stretched over the area */
	ANY,
	/** centered in the area */
	CENTERED,
	/** repeated over the area */
	WALLPAPER,
	/** the edges and the center repeated */
	TILED,
	/** the edges repeated, the corners kept */
	CARDS,
	/** like {@link #CARDS}, anchored at the top left corner */
	CARDS_NW,
	/** stretched horizontally, repeated vertically */
	STRETCH_HORIZONTAL,
	/** repeated horizontally */
	HORIZONTAL,
	/** like {@link #HORIZONTAL}, anchored at the top left corner */
	HORIZONTAL_NW,
	/** repeated vertically */
	VERTICAL,
	/** like {@link #VERTICAL}, anchored at the top left corner */
	VERTICAL_NW
}
