package de.gardarix.cezanne.lib.icon;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;

/**
 * Draws the images of {@link CrossIcon}s at the scale they are shown at; a host implements it to give icons that are
 * drawn rather than loaded.
 */
@API
@CodeGroup("cezanne-lib")
public interface DynamicIconFactory {

	/**
	 * @return A value that tells the images of this factory apart in the image cache.
	 */
	Object getCacheParameter();

	/**
	 * @return The unscaled size of the icon for the given source.
	 */
	Dimension getSize(Object source, CezanneContext<?> context);

	/**
	 * @return The image of the icon for the given source at the given size and scale, or <code>null</code> for the
	 *         fallback image.
	 */
	ScaledImage createImage(Object source, int width, int height, float scale, ImageType imageType,
			CezanneContext<?> context);

}
