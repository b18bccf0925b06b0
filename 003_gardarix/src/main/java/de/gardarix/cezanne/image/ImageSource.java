package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A source of the image of a theme resource, which creates the image in the type asked for: the
 * {@link EncodedImageSource} under the name and with the constant the producers of this core copy use.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ImageSource extends EncodedImageSource {

	/**
	 * The signature the image resources start with. The repository does not give it, so it stays empty: no bytes are
	 * checked.
	 */
	byte[] HEADER = EncodedImageSource.Log;

}
