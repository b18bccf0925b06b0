package de.gardarix;

import java.awt.Image;

/**
 * One step of a {@link LayeredImage}: draws the image of the previous step, changed, into the next one.
 */
public interface ImageLayer {

	/**
	 * @return true if the layer needs images with an alpha channel
	 */
	public boolean needsTransparency();

	/**
	 * Draws source into target; image carries the state shared by all layers.
	 */
	public void apply(LayeredImage image, Image source, Image target);
}
