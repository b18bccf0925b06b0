package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Image;

/**
 * {@link ScalingImageIcon} that caches its scaled images
 * in the image cache of the context.
 * <br/>
 * The icon loads and caches its images using a provided <strong>key</strong>
 * object (see {@link #getCacheIdentity()}).
 */
@CodeGroup("cezanne-core")
public abstract class CachedScalingImageIcon
	extends ScalingImageIcon
{
	// ================================ ATTRIBUTES ================================
	
	private static final long serialVersionUID = 1L;

	
	// ================================ METHODS ================================
	
	/** (non-Javadoc)
	 * @see de.gardarix.cezanne.scaling.icon.ScalingImageIcon#loadImage(de.gardarix.cezanne.image.ImageType)
	 */
	@Override
	protected Image loadImage(ImageType type)
	{
		final CezanneImageCache cache
					= CezanneUtil.getImageCache(this.state.getContext(false));
		
		final CezanneCacheKey key = createCacheKey();
		
		final ScaledImage scaledImage = cache.lookup(
												key,
												type,
												this.state.getGraphicsConfiguration());
		Image image = (scaledImage == null ? null : scaledImage.getImage());
		
		if (image != null)
			return image;
	
		final ScaledImage newImage = createScaledImage(type);
		if (newImage != null)
		{
			image = newImage.getImage();
			cache.put(
					2,
					key,
					newImage);
		}
		
		return image;
	}
	
	/**
	 * Creates the key to be used for caching the loaded
	 * image. The default implementation will create a new
	 * key from the class, the cache identity and the
	 * current scale.
	 * <br/>
	 * Overwrite the method and/or add more appropriate
	 * information as needed by your implementation.
	 * 
	 * @return the created key
	 */
	public CezanneCacheKey createCacheKey()
	{
		final CezanneCacheKey key = new CezanneCacheKey();
		
		key.addParameter(getClass());
		key.addParameter(getCacheIdentity());
		key.addParameter(this.state.getScale());
		
		return key;
	}
	
	/**
	 * Returns the cache identity to be used
	 * for the scaled base image in the cache.
	 * 
	 * @return the cache identity to use (might be <code>null</code>)
	 */
	protected abstract Object getCacheIdentity();
	
	/**
	 * Creates the image to be returned by the
	 * icon.
	 * 
	 * @param type the type of the image to create
	 * @return the created image or <code>null</code>
	 *         if not successful
	 */
	protected abstract ScaledImage createScaledImage(ImageType type);
}
