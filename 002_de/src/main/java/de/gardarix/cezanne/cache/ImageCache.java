package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Image;

/**
 * Interface for image caching.
 * 
 */
@CodeGroup("cezanne-core")
public interface ImageCache extends ObjectCache<Image> {

	/**
	 * Gets the cache size.
	 * 
	 * @return Cache size.
	 */
	int getSize();

	/**
	 * Sets the cache size.
	 * 
	 * @param size
	 *            Cache size.
	 */
	void setSize(int size);
}
