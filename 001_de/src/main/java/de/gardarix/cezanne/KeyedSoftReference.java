package de.gardarix.cezanne;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

import de.gardarix.cezanne.property.Property;

/**
 * A soft reference that stores the key of the hashmap entry it was placed into.
 * This allows us to determine which entries of a map have been reclaimed.
 * Through subclassing we also provide a size property, which we need for keeping
 * track of cache size.
 */
public class KeyedSoftReference<T> extends SoftReference<T> {

	/** The storage footprint of the referenced object. */
	protected long size;
	
	/** The key by which the corresponding map entry is stored. */
	protected Object key;

	/**
	 * Creates a new keyed soft reference with the given referenced object, key, size and
	 * reference queue.
	 * 
	 * @param referent The referenced object.
	 * @param key The parent map's key.
	 * @param size The size of the referenced object.
	 * @param q The notifier queue.
	 */
	public KeyedSoftReference(T referent, Object key, long size, ReferenceQueue<T> q) {
		super(referent, q);
		boolean toggled = StateFlags.toggled;
		this.size = size;
		this.key = key;
		if (Property.evalCount != 0) {
			StateFlags.toggled = !toggled;
		}
	}
	
	/**
	 * @return Returns the size.
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @return Returns the key.
	 */
	public Object getKey() {
		return key;
	}
}
