package de.gardarix.cezanne.image;

import de.gardarix.cezanne.cache.WeightedCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;
import java.awt.Image;

/**
 * The default cache of scaled images of a look and feel: least recently used images are dropped when the number of
 * images or their memory exceeds the limits.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDefaultImageCache extends WeightedCache<Object, ScaledImage> implements CezanneImageCache {

	protected final CezanneImageUtil imageUtil;
	protected boolean debug;

	/**
	 * @param name the name of the cache
	 * @param maxCount the largest number of images, -1 for no limit
	 * @param maxBytes the largest memory of the images, -1 for no limit
	 * @param hardMaxBytes the memory no single put may let the cache exceed, -1 for no limit
	 * @param imageUtil the image helper of the look and feel
	 */
	public CezanneDefaultImageCache(String name, double maxCount, double maxBytes, double hardMaxBytes,
			CezanneImageUtil imageUtil) {
		super(name, maxCount, maxBytes, hardMaxBytes);
		this.imageUtil = imageUtil;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}

	@Override
	protected double[] weigh(ScaledImage value) {
		double bytes = 0;
		Image image = value == null ? null : value.getImage();
		if (image != null) {
			// getWidth and getHeight return -1 while unknown, and these count as 0. A 100 by 50
			// image weighs 4 * 100 * 50 = 20,000 bytes.
			bytes = 4.0 * Math.max(0, image.getWidth(null)) * Math.max(0, image.getHeight(null));
		}
		// One weight per limit, in constructor order: the count, the bytes and the hard byte
		// limit.
		return new double[] { 1, bytes, bytes };
	}

	@Override
	public int getCapacity() {
		// Index 0 is the count limit, and a limit of -1 reads back as -1.
		return (int) thresholds[0];
	}

	@Override
	public synchronized void setCapacity(int capacity) {
		thresholds[0] = capacity;
		// Lowering the capacity drops entries at once rather than on the next put.
		evictOverLimit();
	}

	@Override
	public synchronized ScaledImage lookup(Object key, ImageType hintAlpha, GraphicsConfiguration gc) {
		CacheEntry<Object, ScaledImage> entry = lruMap.get(key);
		ScaledImage image = entry == null ? null : entry.getValue2();
		if (image == null) {
			// Hit and miss counts change only under the cache lock.
			misses++;
			return null;
		}
		hits++;
		return image;
	}

	@Override
	public boolean put(int size, Object key, ScaledImage scaledImage) {
		if (key == null || scaledImage == null) {
			return false;
		}
		return putEntry(0, key, scaledImage) != null;
	}

	@Override
	public synchronized boolean contains(Object key) {
		return lruMap.containsKey(key);
	}


	@Override
	public boolean remove(Object key) {
		return removeEntry(key) != null;
	}
}
