package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Class representing a cache entry.
 * 
 */
@CodeGroup("cezanne-core")
public class CacheEntry<T> extends SoftReference<T> {

	protected long size;
	protected Object key;

	/**
	 * Constructs a new {@link CacheEntry} instance with the specified values.
	 * 
	 * @param object Cached object.
	 * @param key Cache key.
	 * @param size Size in bytes.
	 * @param q Reference queue.
	 */
	public CacheEntry(T object, Object key, long size, ReferenceQueue<T> q) {
		super(object, q);
		this.size = size;
		this.key = key;
	}

	/**
	 * Gets the size of the object.
	 * 
	 * @return Size in bytes.
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Gets the cache key of this entry.
	 * 
	 * @return Cache key.
	 */
	public Object getKey() {
		return key;
	}
}
