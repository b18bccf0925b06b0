package de.gardarix.cezanne.uidefaults;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores a set of key / value pairs for defaults, implemented in a way that it can take any kind of additional object
 * which may be useful for the evaluation of default values in a {@link CezanneUIDefaults} object.
 * 
 * Note: this default implementation does only support strings as keys.
 */
@CodeGroup("cezanne-core")
public class DefaultsTable {

    /**
     * A mapping of strings to value objects.
     */
    protected Map<String, Object> entities;

    /**
     * Gets a mapped value from the defaults table.
     * 
     * @param key
     *            The key to map.
     * @return The mapped value, or <code>null</code> if not found.
     */
    public Object getValue(String key) {
        if (this.entities == null) {
            return null;
        } else {
            return this.entities.get(key);
        }
    }

    /**
     * Maps a given value to a given key, overwriting any earlier mappings of the same key.
     * 
     * @param key
     *            The key to map.
     * @param value
     *            The value to map.
     * @return The previously mapped value for this key, or <code>null</code> if none was established before.
     */
    public Object putValue(String key, Object value) {
        if (this.entities == null) {
            this.entities = new HashMap<String, Object>();
        }
        return this.entities.put(key, value);
    }

    /**
     * @return All keys stored in this defaults table. Note: changes made to this set are not guaranteed to have any
     *         effect on the defaults table.
     */
    public Set<String> keys() {
        if (this.entities == null) return Collections.emptySet();
        return this.entities.keySet();
    }

}
