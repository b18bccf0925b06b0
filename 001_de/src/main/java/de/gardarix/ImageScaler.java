package de.gardarix;

import java.awt.Image;

/**
 * Scales images.
 */

public interface ImageScaler
{
	/** @return true if all necessary preparations are done */
	boolean isReady();

	/** Draw image scaled */
	void drawScaled(double factor, Image source, Image target);
	
}
