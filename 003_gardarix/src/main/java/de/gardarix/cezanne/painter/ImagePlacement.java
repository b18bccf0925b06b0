package de.gardarix.cezanne.painter;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The placement of an image in the painted area as older themes give it; {@link ImagePainterConfig} turns it into
 * an {@link ImageScaling} per axis.
 */
@CodeGroup("cezanne-core")
public enum ImagePlacement {
	/**
	 * Constants from WALLPAPER on name one scaling for both axes or one per axis; the earlier ones
	 * give a position or an axis.
	 */
	NONE,
	HORIZONTALLY,
	VERTICALLY,
	BOTH,
	CENTER,
	NORTH,
	SOUTH,
	WEST,
	EAST,
	NORTH_WEST,
	NORTH_EAST,
	SOUTH_WEST,
	SOUTH_EAST,
	WALLPAPER,
	STRETCH_BOTH,
	TILE_BOTH,
	STRETCH_HORIZONTALLY,
	STRETCH_HORIZONTALLY_TILE_VERTICALLY,
	STRETCH_VERTICALLY,
	TILE_HORIZONTALLY,
	TILE_HORIZONTALLY_STRETCH_VERTICALLY,
	TILE_VERTICALLY
}
