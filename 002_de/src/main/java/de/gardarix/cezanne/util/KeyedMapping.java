package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Mapping of ids to the objects a theme defines.
 *
 * @param <V> the type of the mapped objects
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public interface KeyedMapping<V> {

	V get(Object key);

	V put(CezanneId id, V value);

	/**
	 * get takes any key but put only an id; the default methods below are aliases of these two.
	 */
	boolean containsId(CezanneId id);

	/**
	 * Returns the object mapped to the id, or <code>null</code>.
	 */
	default V resolve(CezanneId id) {
		return get(id);
	}

	/**
	 * Returns the object mapped to the id, or <code>null</code>.
	 */
	default V lookup(CezanneId id) {
		return get(id);
	}

	/**
	 * Returns whether an object is mapped to the id.
	 */
	default boolean contains(CezanneId id) {
		return containsId(id);
	}
}
