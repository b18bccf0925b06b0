package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A node of the property tree: maps path segments to values or to further nodes.
 */
@CodeGroup("cezanne-core")
public class PropertyMap {

	/**
	 * Linked so that keys() iterates in insertion order. A value is either a leaf or a nested
	 * PropertyMap.
	 */
	protected final Map<String, Object> children = new LinkedHashMap<String, Object>();

	public Object get(String key) {
		return children.get(key);
	}

	public Object put(String key, Object value) {
		return children.put(key, value);
	}

	public Object remove(String key) {
		return children.remove(key);
	}

	/**
	 * Returns a live view; removing a key through it removes the entry.
	 */
	public Set<String> keys() {
		return children.keySet();
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}
}
