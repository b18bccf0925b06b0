/*
 * Separates an image into a color over a key color: for each pixel it finds the lowest opacity at
 * which some color blended over the key color reproduces that pixel. The constructor copies the
 * input into an ARGB buffer and normalizes the key. convert must run exactly once, and only then
 * may getSource and getResult be called. convert fills result with the recovered colors and
 * overwrites source with an alpha-only mask.
 */
package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

@CodeGroup("cezanne-core")
public class ColorKeyImage {

	/**
	 * After convert this no longer holds the input pixels: each pixel is black with
	 * foreground_alpha in its top byte.
	 */
	protected BufferedImage	source;
	protected BufferedImage	result;
	protected boolean		processed;

	/**
	 * Channels of the key color scaled to 0..1; computePixel reads red, green and blue.
	 */
	protected float			key_alpha;
	protected float			key_red;
	protected float			key_green;
	protected float			key_blue;

	/**
	 * Index 0 is for access before convert, 1 for a second convert, 2 for a missing source.
	 */
	private static final String[]	MESSAGES	= { decode(""), decode(""), decode("") };

	// messages are stored XOR-encoded
	private static String decode(final String encoded) {
		// Same scheme as elsewhere: each char is XORed with one of five keys picked by its index
		// mod 5.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i<chars.length; i++) {
			final int key;
			switch (i%5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i]^key);
		}
		return new String(chars).intern();
	}

	public ColorKeyImage(final Image inputImage, final Color keyColor) {
		// Drawing into TYPE_INT_ARGB guarantees that convert can cast the raster to DataBufferInt
		// and read packed ARGB ints.
		this.source = new BufferedImage(inputImage.getWidth(null), inputImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		final Graphics2D gc = this.source.createGraphics();
		gc.drawImage(inputImage, 0, 0, null);
		gc.dispose();
		this.key_alpha = keyColor.getAlpha()/255f;
		this.key_red = keyColor.getRed()/255f;
		this.key_green = keyColor.getGreen()/255f;
		this.key_blue = keyColor.getBlue()/255f;
	}

	public BufferedImage getSource() {
		// Access is refused before convert, because convert rewrites the source pixels.
		if (!this.processed) throw new IllegalStateException(MESSAGES[0]);
		return this.source;
	}

	public BufferedImage getResult() {
		if (!this.processed) throw new IllegalStateException(MESSAGES[0]);
		return this.result;
	}

	public void convert() {
		if (this.processed) throw new IllegalStateException(MESSAGES[1]);
		if (this.source==null) throw new IllegalStateException(MESSAGES[2]);
		this.result = new BufferedImage(this.source.getWidth(), this.source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// These arrays back the images directly, so writing them changes the pixels without a
		// copy.
		final int[] source_raster = ((DataBufferInt) this.source.getRaster().getDataBuffer()).getData();
		final int[] result_raster = ((DataBufferInt) this.result.getRaster().getDataBuffer()).getData();
		// A two-slot out parameter, reused for every pixel: slot 0 goes to source, slot 1 to
		// result.
		final int[] result_pair = new int[2];
		for (int i = 0; i<source_raster.length; i++) {
			final int source_rgb = source_raster[i];
			this.computePixel(source_rgb, result_pair);
			source_raster[i] = result_pair[0];
			result_raster[i] = result_pair[1];
		}
		this.processed = true;
	}

	protected void computePixel(final int source_rgb, final int[] result_pair) {
		final float source_alpha = ((source_rgb>>>24)&0xFF)*(1/255f);
		final float source_red = ((source_rgb>>>16)&0xFF)*(1/255f);
		final float source_green = ((source_rgb>>>8)&0xFF)*(1/255f);
		final float source_blue = ((source_rgb>>>0)&0xFF)*(1/255f);
		// adjust opacity to be minimal
		float coefficient = 0f;
		{
			// Per channel, the distance from the key is scaled by the room left toward 1 or 0, and
			// the largest wins; the divisions cannot hit zero, since difference>0 needs key<1 and
			// difference<0 needs key>0.
			final float difference = source_red-this.key_red;
			if (difference>0) {
				coefficient = Math.max(coefficient, difference/(1-this.key_red));
			}
			if (difference<0) {
				coefficient = Math.max(coefficient, -difference/this.key_red);
			}
		}
		{
			final float difference = source_green-this.key_green;
			if (difference>0) {
				coefficient = Math.max(coefficient, difference/(1-this.key_green));
			}
			if (difference<0) {
				coefficient = Math.max(coefficient, -difference/this.key_green);
			}
		}
		{
			final float difference = source_blue-this.key_blue;
			if (difference>0) {
				coefficient = Math.max(coefficient, difference/(1-this.key_blue));
			}
			if (difference<0) {
				coefficient = Math.max(coefficient, -difference/this.key_blue);
			}
		}
		// Example with an opaque 0.5 gray over a white key: coefficient 0.5, background_alpha 0.5,
		// foreground_alpha 1, result_opacity 0.5, background_coeff -0.5, red (0.5-0.5)*2=0, giving
		// black at alpha 128.
		final float background_alpha = coefficient*source_alpha;
		final float foreground_alpha = background_alpha==1 ? 1 : (source_alpha-background_alpha)/(1-background_alpha);
		final float result_opacity = foreground_alpha==1 ? coefficient : (source_alpha-foreground_alpha)/(1-foreground_alpha);
		final float background_coeff = (result_opacity-1)*foreground_alpha;
		// A pixel equal to an opaque key gives opacity 0 and an infinite inverse, so the channels
		// become 0 or NaN; the int cast maps NaN to 0, leaving a fully transparent pixel.
		final float inv_result_opacity = 1/result_opacity;
		final float result_red = (source_alpha*source_red+background_coeff*this.key_red)*inv_result_opacity;
		final float result_green = (source_alpha*source_green+background_coeff*this.key_green)*inv_result_opacity;
		final float result_blue = (source_alpha*source_blue+background_coeff*this.key_blue)*inv_result_opacity;
		final int background = (this.toByteValue(foreground_alpha)<<24);
		final int foreground = (this.toByteValue(result_opacity)<<24)|(this.toByteValue(result_red)<<16)|(this.toByteValue(result_green)<<8)|(this.toByteValue(result_blue)<<0);
		result_pair[0] = background;
		result_pair[1] = foreground;
	}

	protected int toByteValue(final float coefficient) {
		// Rounds to the nearest byte and clamps to 0..255, e.g. 0.5 gives (int)128.0=128 and 1.2
		// is cut to 255.
		int value = (int) (0.5f+255f*coefficient);
		if (value<0) value = 0;
		if (value>255) value = 255;
		return value;
	}

}
