package de.gardarix.cezanne;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * What the fading of a component between two states paints with: the cache of
 * the volatile images the states are painted into, and the blending of two such
 * images into one.
 */
public class FadeRenderContext {

	/**
	 * One context shared by all fades, so they share one image pool.
	 */
	protected static final FadeRenderContext INSTANCE = new FadeRenderContext();

	protected final VolatileImageCache imageCache = new VolatileImageCache();

	public static FadeRenderContext getInstance() {
		return INSTANCE;
	}

	public VolatileImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * @return the blender of this context, which is the context itself
	 */
	public FadeRenderContext getBlender() {
		return this;
	}

	/**
	 * Paints the bottom image and, over it, the top image with the given opacity
	 * (0 = only the bottom image, 1 = only the top image).
	 */
	public void blendLayers(Image top, Image bottom, Graphics2D target, int width, int height, float alpha) {
		Composite saved = target.getComposite();
		try {
			// Src replaces the target pixels, alpha included, so nothing painted before shows
			// under the bottom image.
			target.setComposite(AlphaComposite.Src);
			target.drawImage(bottom, 0, 0, width, height, null);
			// Clamped because AlphaComposite.getInstance rejects alpha outside 0..1; e.g. 1.3
			// becomes 1 and -0.2 becomes 0.
			target.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
			target.drawImage(top, 0, 0, width, height, null);
		} finally {
			// Restores the caller's composite even if drawing throws.
			target.setComposite(saved);
		}
	}

	/**
	 * Same as {@link #blendLayers(Image, Image, Graphics2D, int, int, float)}.
	 */
	public void crossFade(Image top, Image bottom, Graphics2D target, int width, int height, float alpha) {
		blendLayers(top, bottom, target, width, height, alpha);
	}
}
