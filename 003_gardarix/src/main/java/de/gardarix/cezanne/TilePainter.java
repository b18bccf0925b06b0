package de.gardarix.cezanne;

import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paints an area by rendering a tile image once and drawing it over the area; recently used tiles are kept.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class TilePainter {

	/** The largest number of tiles kept. */
	protected final int maxTiles;

	protected final Map<List<Object>, Image> tiles;

	/**
	 * @param logMaxInterval the binary logarithm of the number of tiles kept
	 */
	protected TilePainter(int logMaxInterval) {
		// Clamped to 0..16, so 1 to 65536 tiles are kept; 4 keeps 16.
		this.maxTiles = 1 << Math.max(0, Math.min(logMaxInterval, 16));
		// Access order makes each get a use, so the least recently used tile is dropped once there
		// are more than maxTiles.
		this.tiles = new LinkedHashMap<List<Object>, Image>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<List<Object>, Image> eldest) {
				return size() > maxTiles;
			}
		};
	}

	/**
	 * Paints the content of one tile.
	 */
	protected abstract void paintTile(Component client, Graphics g, int w, int h, Object[] userData);

	/**
	 * Draws the tile over the area; by default once at its top left corner.
	 */
	protected void drawTiles(Component client, CezanneImageUtil imgUtil, Graphics graphics, int x, int y, int w, int h,
			Image tile, Object[] userData) throws ImageContentsLostException {
		graphics.drawImage(tile, x, y, null);
	}

	/**
	 * Paints the area with the tile of size <code>w</code> x <code>h</code> for the user data.
	 */
	protected synchronized void paintTiled(Component client, CezanneImageUtil imgUtil, Graphics graphics, int x, int y,
			int w, int h, Object[] userData) {
		// Nothing is painted for an empty area; a BufferedImage of zero width or height cannot be
		// created.
		if (w <= 0 || h <= 0) {
			return;
		}
		// The key holds the user data by equals, so the elements need fitting equals and hashCode,
		// and the array must not change after the call since the key wraps it.
		List<Object> key = Arrays.asList(Integer.valueOf(w), Integer.valueOf(h), Arrays.asList(userData));
		// The method is synchronized because the map is not thread-safe and each access-order get
		// changes it.
		Image tile = tiles.get(key);
		if (tile == null) {
			tile = renderTile(client, w, h, userData);
			tiles.put(key, tile);
		}
		try {
			drawTiles(client, imgUtil, graphics, x, y, w, h, tile, userData);
		} catch (ImageContentsLostException e) {
			// the tile was lost (volatile memory): render it anew and draw once more
			tile = renderTile(client, w, h, userData);
			tiles.put(key, tile);
			try {
				drawTiles(client, imgUtil, graphics, x, y, w, h, tile, userData);
			} catch (ImageContentsLostException again) {
				// Lost a second time: the tile is dropped so the next call renders it anew.
				tiles.remove(key);
			}
		}
	}

	protected Image renderTile(Component client, int w, int h, Object[] userData) {
		BufferedImage tile = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = tile.createGraphics();
		try {
			paintTile(client, g, w, h, userData);
		} finally {
			// Disposed even when paintTile throws.
			g.dispose();
		}
		return tile;
	}

	/** Drops all kept tiles. */
	public synchronized void clear() {
		tiles.clear();
	}

}
