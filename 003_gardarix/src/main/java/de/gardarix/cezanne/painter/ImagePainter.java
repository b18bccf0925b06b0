package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Shape;

/**
 * Paints the image of a theme into the painted area: per axis stretched, tiled, centred, at an edge or covering the
 * area ({@link ImageScaling}); with source insets and stretching on both axes the image is cut into nine parts whose
 * corners keep their size.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ImagePainter extends AbstractPainter<ImagePainterConfig> {

	private static final long serialVersionUID = 1L;

	public ImagePainter(ImagePainterConfig config) {
		super(config);
	}

	/** @return The configuration, as the theme handlers of another core copy call it. */
	public ImagePainterConfig getSettings() {
		// The configuration object itself, not a copy.
		return config;
	}

	@Override
	protected void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
		CezanneImage cezanneImage = config.getCezanneImage();
		Image image = cezanneImage == null ? null : cezanneImage.render(context);
		if (image == null) {
			return;
		}
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);
		// An image whose size is not known yet reports -1 and is not painted.
		if (iw <= 0 || ih <= 0) {
			return;
		}
		Insets margin = config.getDestinationMargin();
		if (margin != null) {
			x += margin.left;
			y += margin.top;
			// The margin shrinks the area; the offsets below only move it.
			width -= margin.left + margin.right;
			height -= margin.top + margin.bottom;
		}
		if (config.getHorizontalOffset() != null) {
			x += config.getHorizontalOffset().intValue();
		}
		if (config.getVerticalOffset() != null) {
			y += config.getVerticalOffset().intValue();
		}
		// Checked after margin and offsets, so a margin wider than the area paints nothing.
		if (width <= 0 || height <= 0) {
			return;
		}
		ImageScaling hMode = mode(config.getHorizontalMode());
		ImageScaling vMode = mode(config.getVerticalMode());
		Shape oldClip = g.getClip();
		// Clipped, so stretched, centred or covering images never paint outside the area; the old
		// clip is restored in finally.
		g.clipRect(x, y, width, height);
		try {
			if (hMode == ImageScaling.WALLPAPER || vMode == ImageScaling.WALLPAPER) {
				// The larger scale, so the image covers both axes and is centred, the overflow
				// clipped: a 100x50 area and a 20x20 image give scale 5, a 100x100 image drawn 25
				// pixels above the area.
				double scale = Math.max(width / (double) iw, height / (double) ih);
				int w = (int) Math.ceil(iw * scale);
				int h = (int) Math.ceil(ih * scale);
				g.drawImage(image, x + (width - w) / 2, y + (height - h) / 2, w, h, null);
			} else if (hMode == ImageScaling.STRETCH && vMode == ImageScaling.STRETCH && config.getSourceInsets() != null) {
				paintNineParts(g, image, iw, ih, x, y, width, height);
			} else {
				int[] hs = place(hMode, x, width, iw);
				int[] vs = place(vMode, y, height, ih);
				// Integer.MAX_VALUE marks an axis that does not tile; its loop then runs once.
				int stepX = hMode == ImageScaling.TILE ? iw : Integer.MAX_VALUE;
				int stepY = vMode == ImageScaling.TILE ? ih : Integer.MAX_VALUE;
				// Tiles run from the start until they lie past the area; the clip cuts the last
				// one.
				for (int py = vs[0]; py < y + height && py + vs[1] > y; py = stepY == Integer.MAX_VALUE ? y + height : py + stepY) {
					for (int px = hs[0]; px < x + width && px + hs[1] > x; px = stepX == Integer.MAX_VALUE ? x + width : px + stepX) {
						g.drawImage(image, px, py, hs[1], vs[1], null);
					}
				}
			}
		} finally {
			g.setClip(oldClip);
		}
	}

	protected static ImageScaling mode(ImageScaling mode) {
		// No mode, or ANY, means stretch.
		return mode == null || mode == ImageScaling.ANY ? ImageScaling.STRETCH : mode;
	}

	/**
	 * @return The start and the length of the image along one axis.
	 */
	protected static int[] place(ImageScaling mode, int start, int length, int imageLength) {
		switch (mode) {
			case CENTER:
				// An image longer than the area gets a negative offset and is cut on both sides:
				// length 10 and image 16 start 3 before the area.
				return new int[] { start + (length - imageLength) / 2, imageLength };
			case LEADING:
			case TILE:
				return new int[] { start, imageLength };
			case TRAILING:
				return new int[] { start + length - imageLength, imageLength };
			default:
				// STRETCH and any mode not listed take the whole length.
				return new int[] { start, length };
		}
	}

	/**
	 * Paints the image cut at the source insets: corners at their size (or the destination insets), edges stretched
	 * along the edge, the center stretched both ways unless the configuration leaves it out.
	 */
	protected void paintNineParts(Graphics g, Image image, int iw, int ih, int x, int y, int width, int height) {
		Insets s = config.getSourceInsets();
		// Without destination insets the corners keep their source size.
		Insets d = config.getDestinationInsets() != null ? config.getDestinationInsets() : s;
		// Source cut positions: iw 30 with insets 5 left and 5 right give {0, 5, 25, 30}.
		int[] sx = { 0, s.left, iw - s.right, iw };
		int[] sy = { 0, s.top, ih - s.bottom, ih };
		int[] dx = { x, x + d.left, x + width - d.right, x + width };
		int[] dy = { y, y + d.top, y + height - d.bottom, y + height };
		// The center is painted unless paintCenter is explicitly false; null means paint.
		boolean paintCenter = !Boolean.FALSE.equals(config.getPaintCenter());
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				if (row == 1 && col == 1 && !paintCenter) {
					continue;
				}
				// Parts of zero or negative size are skipped, for example when the area is smaller
				// than the destination insets together.
				if (dx[col + 1] <= dx[col] || dy[row + 1] <= dy[row] || sx[col + 1] <= sx[col] || sy[row + 1] <= sy[row]) {
					continue;
				}
				g.drawImage(image, dx[col], dy[row], dx[col + 1], dy[row + 1], sx[col], sy[row], sx[col + 1], sy[row + 1],
						null);
			}
		}
	}

}
