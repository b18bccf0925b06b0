package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;
import java.awt.Insets;

/**
 * A produced image object is an image which has been produced by an image filter
 * from a given source object.
 */
@CodeGroup("cezanne-core") @PrivateAPI
public interface CezanneProducedImage {
	
	/**
	 * The source object from which this image has been produced.
	 */
	public Object getSourceObject();
	
	/**
	 * Return the context used for image servicing in this instance.
	 */
	public CezanneContext<?> getContext();

	/**
	 * The cache in which we are stored, if any.
	 */
	public CezanneImageCache getCache();
	
    public CezanneImageUtil getUtil();

	
	/**
     * If this image has been derived from another image when filtered,
     * its parent can be obtained by this getter.
     * 
     * @return This image's parent image.
     */
    public CezanneProducedImage getParent();

	/**
	 * Return the key identifying this image in the cache.
	 * 
	 * @return The key for this image.
	 */
	public CezanneCacheKey getCacheKey();
	
	@PrivateAPI
	public ScaledImage getScaledImage(ImageType type, Boolean isBackground, 
	        boolean allowEnqueuing, Insets targetStretch) 
	        throws ImageContentsLostException;
	
	@PrivateAPI
	public Image getImage(ImageType type, Boolean isBackground,
	        boolean allowEnqueuing, Insets targetStretch)
	        throws ImageContentsLostException;
	
	/**
	 * The scaling that this image conforms to.
	 */
	public CezanneScaling getScaling();

	public void release();
	

	/** Same as {@link #getSourceObject()}: the parameters of the filter run that produced the image. */
	default Object getRunParameters() {
		return getSourceObject();
	}

	/** Same as {@link #getParent()}: the image this one was produced from. */
	default CezanneProducedImage getSourceImage() {
		return getParent();
	}

	/** Same as {@link #getParent()}. */
	default CezanneProducedImage getNestedImage() {
		return getParent();
	}

	/** Same as {@link #getContext()}. */
	default CezanneContext<?> getImageContext() {
		return getContext();
	}

	/** Same as {@link #release()}. */
	default void releaseImage() {
		release();
	}

}
