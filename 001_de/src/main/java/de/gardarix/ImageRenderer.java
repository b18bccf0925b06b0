package de.gardarix;

import java.awt.Image;

/**
 * Renders a source image into a destination image for a progress value
 * between 0 and 1 (e.g. a step of an animation).
 */
public interface ImageRenderer {

	/**
	 * @return true if rendering leaves the image unchanged
	 */
	public boolean isIdentity();

	public void render(double value, Image source, Image destination);
}
