package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;

/**
 * A source of encoded image data that creates images of a requested type.
 */
@CodeGroup("cezanne-core")
public interface EncodedImageSource {

	/** The header that encoded image data starts with; hidden in this build, so empty. */
	byte[] Log = {};

	/**
	 * Builds an image of the kind named by target for the given graphics configuration.
	 */
	Image createImage(ImageType target, GraphicsConfiguration config, CezanneImageUtil util);
}
