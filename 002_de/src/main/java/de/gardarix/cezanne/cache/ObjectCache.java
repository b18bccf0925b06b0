package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;

/**
 * General interface for data caches.
 * 
 */
@CodeGroup("cezanne-core")
public interface ObjectCache<T> {
	/**
	 * Get the object associated with the given key, {@code null} if the key is not associated with any object or the object has been removed from the cache.
	 * @param key Key.
	 * @return Associated object or {@code null}.
	 */
	T get(Object key);

	/**
	 * Associates the object with the given key.
	 * @param key Key.
	 * @param object Object.
	 */
	void put(Object key, T object);

	/**
	 * Clears the cache.
	 */
	void clear();
}
