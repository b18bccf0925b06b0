/*
 * One-way converter that loads an image from a URL and redraws it, scaled by a fixed factor, into
 * a new ARGB buffer returned as an icon; revert is unsupported.
 */
package de.gardarix.iconbook.view;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import de.gardarix.ValueConverter;

class ImageScaler implements ValueConverter {

	public ImageScaler(double scale) {
		this.scale = scale;
	}

	@Override
	public Object convert(Object value) {
		if (null == value)
			return null;
		// Null passes through as null; any other non-URL value is rejected.
		if (!(value instanceof URL)) {
			throw new IllegalArgumentException(message);
		}
		Image original = new ImageIcon((URL) value).getImage();
		// Sizes truncate toward zero: scale 8 turns a 16x16 image into 128x128, and scale 0.5
		// turns a 15-pixel side into 7.
		int w = (int) (scale * original.getWidth(null));
		int h = (int) (scale * original.getHeight(null));

		BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = bufferedImage.getGraphics();
		graphics.drawImage(original, 0, 0, w, h, null);
		graphics.dispose();

		return new ImageIcon(bufferedImage);
	}

	@Override
	public Object revert(Object value) {
		throw new UnsupportedOperationException();
	}

	private double scale;

	private static final String message = "".intern();
}
