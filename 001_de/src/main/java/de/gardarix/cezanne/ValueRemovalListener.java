package de.gardarix.cezanne;

/**
 * A cache of softly referenced values that keeps the most recently used
 * entries and tracks the total size of the values it holds.
 *
 * @param <V> the type of the values
 */
public class ValueRemovalListener<V> implements PropertyAccessor<V> {

	protected final Measurer<V> measurer;

	protected final LruCache<Object, V> cache;

	protected long totalSize;

	/**
	 * @param capacity the maximum number of entries, -1 for no limit
	 * @param evictionDelay the time in milliseconds an unused entry is kept at least
	 * @param measurer measures the size of the values
	 */
	public ValueRemovalListener(int capacity, long evictionDelay, Measurer<V> measurer) {
		this.measurer = measurer;
		// The cache receives this listener, so entries it evicts are subtracted through onRemove.
		this.cache = new LruCache<Object, V>(capacity, this);
	}

	@Override
	public synchronized V get(Object key) {
		KeyedSoftReference<V> reference = cache.get(key);
		if (reference == null) {
			return null;
		}
		V value = reference.get();
		// The garbage collector cleared the value: the entry is dropped and its size taken back.
		if (value == null) {
			cache.remove(key);
			onRemove(reference.getSize());
		}
		return value;
	}

	@Override
	public synchronized void put(Object key, V value) {
		long size = measurer.measure(value);
		KeyedSoftReference<V> old = cache.put(key, new KeyedSoftReference<V>(value, key, size, null));
		// The new size is added before the old one is taken back; e.g. a total of 100 that
		// replaces a 30 entry with a 50 entry goes to 150, then 120.
		totalSize += size;
		if (old != null) {
			onRemove(old.getSize());
		}
	}

	/**
	 * Called when an entry of the given size left the cache.
	 */
	public synchronized void onRemove(long size) {
		totalSize -= size;
	}
}
