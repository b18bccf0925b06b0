package de.gardarix;

import java.awt.Image;

/**
 * Renders a source image into a destination image for a progress value
 * between 0 and 1 (e.g. a step of an animation).
 */
public interface ImageRenderer extends ImageLayer {

	/**
	 * @return true if rendering leaves the image unchanged
	 */
	public boolean isIdentity();

	public void render(double value, Image source, Image destination);

	/**
	 * A renderer that changes the image needs a transparent target (e.g. the corners of a rotated image).
	 */
	@Override
	public default boolean needsTransparency() {
		return !isIdentity();
	}

	/**
	 * Renders the source into the target at the current progress of the layered image.
	 */
	@Override
	public default void apply(LayeredImage image, Image source, Image target) {
		// The progress value is the layered image's scale, read at each apply.
		render(image.scale, source, target);
	}
}
