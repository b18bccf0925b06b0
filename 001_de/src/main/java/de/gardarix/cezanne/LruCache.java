package de.gardarix.cezanne;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * The default cache implementation is a linked hash map with access ordering.
 * 
 * The access ordering causes the hash map to order the entries with most recent accesses at the
 * tail. The underlying double linked list gives the hash map the ability to purge entries
 * automatically by overriding the {@link #removeEldestEntry(java.util.Map.Entry)} method. We
 * use this feature to purge entries before they can overflow the cache.
 * 
 */
public class LruCache<K, V> extends LinkedHashMap<K,KeyedSoftReference<V>> {

	private static final long serialVersionUID = 1L;

	protected int maxSize;
	protected ValueRemovalListener<V> removalListener;
	
	/**
	 * Creates a new cache with the given maximum size. Pass -1 to indicate an unbounded cache.
	 * 
	 * @param maxSize The maximum size.
	 */
	public LruCache(int maxSize, ValueRemovalListener<V> removalListener) {
		super(16, 0.75f, true);
		this.maxSize = maxSize;
		this.removalListener = removalListener;
	}



	/**
	 * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<K,KeyedSoftReference<V>> eldest) {
		if (maxSize == -1) {
			return false;
		} else if (size() > maxSize) {
			KeyedSoftReference<V> entry = eldest.getValue();
			if (entry != null) {
				removalListener.onRemove(entry.getSize());
			}
			return true;
		} else {
			return false;
		}
	}


	/**
	 * @return The maximum size in terms of number of entries.
	 */
	public int getMaxSize() {
		return maxSize;
	}
}
