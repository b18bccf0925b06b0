package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;

/**
 * Default image cache implementation.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDefaultImageCache extends AbstractCache<Image> implements ImageCache {

	protected int capacity;

	/**
	 * Constructs a new {@link CezanneDefaultImageCache}.
	 * 
	 * @param capacity Capacity.
	 * @param timeout Timeout.
	 */
	@PrivateAPI
	public CezanneDefaultImageCache(int capacity, long timeout) {
		this(capacity, timeout, new ImageSizeCalculator());
	}

	/**
	 * Constructs a new {@link CezanneDefaultImageCache}.
	 * 
	 * @param capacity Capacity.
	 * @param timeout Timeout.
	 * @param estimator Size estimator.
	 */
	@PrivateAPI
	public CezanneDefaultImageCache(int capacity, long timeout, SizeEstimator<Image> estimator) {
		super(capacity, timeout, estimator);
		this.capacity = capacity;
	}

	/* (non Javadoc)
	 * @see de.gardarix.cezanne.cache.ImageCache#getSize() */
	@Override
	public int getSize() {
		return capacity;
	}

	/* (non Javadoc)
	 * @see de.gardarix.cezanne.cache.ImageCache#setSize(int) */
	@Override
	public void setSize(int size) {
		this.capacity = size;
		this.maxSize = size;
	}
}
