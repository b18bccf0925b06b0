package de.gardarix.cezanne.cache;

import de.gardarix.util.integrated.CodeGroup;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the soft-reference object caches: entries are kept in access order, the least recently used
 * entries are dropped when the estimated total size exceeds the capacity, and entries that were not
 * used within the timeout (milliseconds, 0 for none) expire.
 */
@CodeGroup("cezanne-core")
public abstract class AbstractCache<T> implements ObjectCache<T> {

	/**
	 * The third argument selects access order, so iteration starts at the least recently used
	 * entry, which shrink relies on. get also moves an entry to the end.
	 */
	protected final LinkedHashMap<Object, CacheEntry<T>> entries = new LinkedHashMap<Object, CacheEntry<T>>(16, 0.75f, true);
	protected final Map<Object, Long> lastAccess = new LinkedHashMap<Object, Long>();
	protected final ReferenceQueue<T> queue = new ReferenceQueue<T>();
	protected final SizeEstimator<T> estimator;
	protected long maxSize;
	protected long timeout;
	protected long totalSize;

	protected AbstractCache(int capacity, long timeout, SizeEstimator<T> estimator) {
		this.maxSize = capacity;
		this.timeout = timeout;
		this.estimator = estimator;
	}

	@Override
	public synchronized T get(Object key) {
		purge();
		CacheEntry<T> entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		T object = entry.get();
		if (object == null) {
			// The referent was collected; the entry is dropped now rather than when its reference
			// is queued.
			remove(key);
			return null;
		}
		lastAccess.put(key, Long.valueOf(System.currentTimeMillis()));
		return object;
	}

	@Override
	public synchronized void put(Object key, T object) {
		purge();
		// The old entry is removed first so its size is not counted twice. Putting null only
		// removes the key.
		remove(key);
		if (object == null) {
			return;
		}
		// Without an estimator each entry counts 1, so the capacity is an entry count.
		long size = estimator == null ? 1 : estimator.sizeOf(object);
		entries.put(key, new CacheEntry<T>(object, key, size, queue));
		lastAccess.put(key, Long.valueOf(System.currentTimeMillis()));
		totalSize += size;
		shrink();
	}

	@Override
	public synchronized void clear() {
		entries.clear();
		lastAccess.clear();
		totalSize = 0;
		// The queued references belong to entries that are gone now.
		while (queue.poll() != null) {
			// drain
		}
	}

	protected void remove(Object key) {
		CacheEntry<T> old = entries.remove(key);
		lastAccess.remove(key);
		if (old != null) {
			totalSize -= old.getSize();
		}
	}

	/**
	 * Drops entries whose objects were collected or that timed out.
	 */
	@SuppressWarnings("unchecked")
	protected void purge() {
		Reference<? extends T> ref;
		while ((ref = queue.poll()) != null) {
			CacheEntry<T> entry = (CacheEntry<T>) ref;
			// The key may have been put again since; a reference of the replaced entry must not
			// remove the new one.
			if (entries.get(entry.getKey()) == entry) {
				remove(entry.getKey());
			}
		}
		if (timeout > 0) {
			// For example, with a timeout of 60000, entries last read more than a minute ago
			// expire.
			long limit = System.currentTimeMillis() - timeout;
			for (Iterator<Map.Entry<Object, Long>> it = lastAccess.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, Long> e = it.next();
				if (e.getValue().longValue() < limit) {
					CacheEntry<T> old = entries.remove(e.getKey());
					if (old != null) {
						totalSize -= old.getSize();
					}
					it.remove();
				}
			}
		}
	}

	/**
	 * Drops least recently used entries until the total size fits the capacity.
	 */
	protected void shrink() {
		// A capacity of zero or less means no limit.
		if (maxSize <= 0) {
			return;
		}
		Iterator<Map.Entry<Object, CacheEntry<T>>> it = entries.entrySet().iterator();
		while (totalSize > maxSize && it.hasNext()) {
			Map.Entry<Object, CacheEntry<T>> e = it.next();
			totalSize -= e.getValue().getSize();
			lastAccess.remove(e.getKey());
			it.remove();
		}
	}
}
