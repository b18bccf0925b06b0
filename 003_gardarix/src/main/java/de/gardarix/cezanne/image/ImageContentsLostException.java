package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;

/**
 * This exception is thrown by an image filter if it has released the
 * contents of the filtered image already.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ImageContentsLostException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/** The image filtered by the filter that this exception has been thrown from. */
	protected Image image;

	/**
	 * Create a new image contents lost exception with a reference to
	 * the image object filtered.
	 * 
	 * @param filtered The object already filtered.
	 */
    @PrivateAPI
	public ImageContentsLostException(Image filtered) {
		super();
		image = filtered;
	}
	
	/**
	 * Return the image instance originally passed.
	 */
    @PrivateAPI
    public Image getImage() {
		return image;
	}
	
}
