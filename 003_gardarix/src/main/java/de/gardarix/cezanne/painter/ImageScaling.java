package de.gardarix.cezanne.painter;

import de.gardarix.util.integrated.CodeGroup;

/**
 * How an image painter fits an image into the painted area along one axis.
 */
@CodeGroup("cezanne-core")
public enum ImageScaling {
	/** Whatever the other axis and the image suggest. */
	ANY,
	/** Stretched to the length of the area. */
	STRETCH,
	/** Repeated along the area. */
	TILE,
	/** At its own size, centred. */
	CENTER,
	/** At its own size, at the leading edge. */
	LEADING,
	/** At its own size, at the trailing edge. */
	TRAILING,
	/** Scaled to cover the area, keeping its proportions. */
	WALLPAPER
}
