package de.gardarix.cezanne.color;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Colour arithmetic on images.
 */
@CodeGroup("cezanne-core")
public class ColorMath {

	private ColorMath() {
	}

	/**
	 * Replaces the red, green and blue channels of an image by the given colours: each pixel becomes the
	 * sum of the three colours weighted by the pixel's red, green and blue values; its alpha is kept.
	 *
	 * @param key a rendering key (unused by the computation, kept for callers that pass one)
	 * @param source the source image
	 * @param red the colour replacing the red channel
	 * @param green the colour replacing the green channel
	 * @param blue the colour replacing the blue channel
	 * @return the new image, or <code>null</code> if the source has no size yet
	 */
	public static Image replaceChannels(Object key, Image source, Color red, Color green, Color blue) {
		if (source == null) {
			return null;
		}
		// Null observers give -1 while the image is not loaded, which makes the method return
		// null.
		int w = source.getWidth(null);
		int h = source.getHeight(null);
		if (w <= 0 || h <= 0) {
			return null;
		}
		// Drawing into an ARGB buffer gives pixels in one known int layout, whatever the source
		// type.
		BufferedImage src = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = src.createGraphics();
		g.drawImage(source, 0, 0, null);
		g.dispose();
		// A null colour counts as black and adds nothing.
		Color[] colors = { red == null ? Color.BLACK : red, green == null ? Color.BLACK : green,
				blue == null ? Color.BLACK : blue };
		int[] pixels = src.getRGB(0, 0, w, h, null, 0, w);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int[] weights = { (p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff };
			int r = 0, gr = 0, b = 0;
			for (int c = 0; c < 3; c++) {
				r += colors[c].getRed() * weights[c];
				gr += colors[c].getGreen() * weights[c];
				b += colors[c].getBlue() * weights[c];
			}
			// Each channel is the weighted sum divided by 255. For example, pixel red 255 with red
			// colour (10, 20, 30) gives (10, 20, 30). Sums from several channels can exceed 255
			// and are clamped; the maximum, 3 * 255 * 255, fits an int.
			pixels[i] = (p & 0xff000000) | (clamp(r / 255) << 16) | (clamp(gr / 255) << 8) | clamp(b / 255);
		}
		src.setRGB(0, 0, w, h, pixels, 0, w);
		return src;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
