package de.gardarix.cezanne;

/**
 * Keeps values by key.
 *
 * @param <V> the type of the values
 */
public interface PropertyAccessor<V> {

	/**
	 * @return the value kept for the key, or null
	 */
	public V get(Object key);

	/**
	 * ValueRemovalListener replaces an earlier value under the same key.
	 */
	public void put(Object key, V value);
}
