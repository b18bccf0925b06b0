package de.gardarix.cezanne.painter;

/**
 * Where an image is placed in the painted area.
 */
public enum Placement {
	/** anywhere: the image is stretched over the area */
	ANY,
	/** centered in the area */
	CENTERED,
	/** repeated over the area */
	WALLPAPER
}
