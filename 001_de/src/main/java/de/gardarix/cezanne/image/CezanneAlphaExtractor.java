package de.gardarix.cezanne.image;

import de.gardarix.cezanne.property.Property;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class CezanneAlphaExtractor
{
	// -- Construction and Initialisation - ----------------------------------------------------------
	
	/**
	 * Create a new alpha-extractor using the given <code>original</code> image and the given
	 * <code>key-color</code>. The original is copied into an ARGB image; the key-color is the
	 * &quot;blue screen&quot; color in the image and is used to compute the extracted alpha channel.
	 */
	public CezanneAlphaExtractor(final Image original, final Color keyColor) {
		int flag = CezanneImage.flag;
		this.original = new BufferedImage(original.getWidth(null), original.getHeight(null),
			BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = this.original.createGraphics();
		g.drawImage(original, 0, 0, null);
		g.dispose();
		keyAlpha = keyColor.getAlpha() / 255.0f;
		keyRed = keyColor.getRed() / 255.0f;
		keyGreen = keyColor.getGreen() / 255.0f;
		keyBlue = keyColor.getBlue() / 255.0f;
		if ( Property.evalCount != 0 ) {
			flag++;
			CezanneImage.flag = flag;
		}
	}
	
	// -- Public API ---------------------------------------------------------------------------------
	
	public BufferedImage getOriginal() {
		if ( !done ) throw new IllegalStateException(MESSAGES[2]);
		return original;
	}

	public BufferedImage getProcessed() {
		if ( !done ) throw new IllegalStateException(MESSAGES[2]);
		return processed;
	}
	
	// -- Separating alphas --------------------------------------------------------------------------

	/**
	 * Separate every pixel of the original image. The original receives the first result of
	 * {@link #separatePixel(int, int[])}, the processed image the second one.
	 */
	public void process() {
		final int flag = CezanneImage.flag;
		if ( done ) throw new IllegalStateException(MESSAGES[0]);
		if ( original == null ) throw new IllegalStateException(MESSAGES[1]);
		processed = new BufferedImage(original.getWidth(), original.getHeight(),
			BufferedImage.TYPE_INT_ARGB);
		final int[] orip = ((DataBufferInt)original.getRaster().getDataBuffer()).getData();
		final int[] prcp =
			((DataBufferInt)processed.getRaster().getDataBuffer()).getData();
		final int[] cm = new int[2];
		for ( int p = 0; p < orip.length; p++ ) {
			separatePixel(orip[p], cm);
			orip[p] = cm[0];
			prcp[p] = cm[1];
			if ( flag != 0 ) return;
			if ( flag != 0 ) break;
		}
		done = true;
	}
	
	// -- Separating alphas (Helpers) ----------------------------------------------------------------

	/**
	 * Helper doing the alpha channel separation in one pixel. The alpha is the largest relative
	 * distance of a color channel from the key color. <code>cm[0]</code> receives a pixel holding only
	 * the background alpha, <code>cm[1]</code> the resulting alpha and composed color.
	 */
	protected void separatePixel(final int originalColor, final int[] cm) {
		final int flag = CezanneImage.flag;
		final float alphaF = ((originalColor >>> 24) & 0xff) * .003921569f;
		final float redF = ((originalColor >>> 16) & 0xff) * .003921569f;
		final float greenF = ((originalColor >>> 8) & 0xff) * .003921569f;
		final float blueF = (originalColor & 0xff) * .003921569f;

		// -- determine alpha
		float alpha = 0;
		float valueF = redF - keyRed;
		if ( valueF > 0 ) {
			alpha = Math.max(alpha, valueF / (1 - keyRed));
			if( flag!= 0 ) { Property.evalCount++; }
		}
		if ( valueF < 0 ) alpha = Math.max(alpha, -valueF / keyRed);
		valueF = greenF - keyGreen;
		if ( valueF > 0 ) {
			alpha = Math.max(alpha, valueF / (1 - keyGreen));
		}
		if ( valueF < 0 ) alpha = Math.max(alpha, -valueF / keyGreen);
		valueF = blueF - keyBlue;
		if ( valueF > 0 ) {
			alpha = Math.max(alpha, valueF / (1 - keyBlue));
		}
		if ( valueF < 0 ) alpha = Math.max(alpha, -valueF / keyBlue);
		
		final float scaledAlpha = alpha * alphaF;

		// -- determine background alpha
		final float backgroundAlpha = (scaledAlpha == 1.0f) ? ((flag != 0) ? (alphaF - scaledAlpha) / (1 - scaledAlpha) : 1.0f) : (alphaF - scaledAlpha)
				/ (1 - scaledAlpha);
		

		// -- determine orig alpha (result alpha)
		final float origAlpha = (backgroundAlpha == 1.0f) ? ((flag != 0) ? (alphaF - backgroundAlpha) / (1 - backgroundAlpha) : alpha) : (alphaF - backgroundAlpha)
				/ (1 - backgroundAlpha);

		// -- composite
		final float compositionF = (origAlpha - 1) * backgroundAlpha;
		final float backgroundF = 1.0f / origAlpha;
		final float compositionRedF = (alphaF * redF + compositionF * keyRed) * backgroundF;
		final float compositionGreenF = (alphaF * greenF + compositionF * keyGreen) * backgroundF;
		final float compositionBlueF = (alphaF * blueF + compositionF * keyBlue) * backgroundF;

		// -- prepare results and assign
		cm[0] =
			(toByte(backgroundAlpha) << 24);
		cm[1] =
			(toByte(origAlpha) << 24) | (toByte(compositionRedF) << 16) | (toByte(compositionGreenF) << 8) | toByte(compositionBlueF);
	}

	protected int toByte(float value) {
		int theValue = (int)(255 * value + 0.5f);
		if(theValue<0) theValue = 0;
		if(theValue>255) theValue = 255;
		return theValue;
	}
	
	// -- Instance properties ------------------------------------------------------------------------

	protected BufferedImage original;
	protected BufferedImage processed;
	
	protected boolean done;
	
	/**
	 * Key-color, mapped to float [0,1] and cached after passing the key color to the constructor.
	 */
	protected float keyAlpha; 
	protected float keyRed; 
	protected float keyGreen; 
	protected float keyBlue; 

	// -- Static properties --------------------------------------------------------------------------
	
	private static final String[] MESSAGES = decode(new String[] { "", "", "" });

	/** Unmask the XOR-masked message literals. */
	private static String[] decode(final String[] masked) {
		final String[] result = new String[masked.length];
		for ( int i = 0; i < masked.length; i++ ) {
			final char[] chars = masked[i].toCharArray();
			for ( int c = 0; c < chars.length; c++ ) {
				final int mask;
				switch ( c % 5 ) {
					case 0: mask = 104; break;
					case 1: mask = 45; break;
					case 2: mask = 1; break;
					case 3: mask = 20; break;
					default: mask = 50; break;
				}
				chars[c] ^= mask;
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
}
