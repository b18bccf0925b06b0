/*
 * Keeps named values in a HashMap created on the first setProperty; before that, reads give null
 * and the name set is empty.
 */
package de.gardarix.cezanne;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PropertyBag {
    protected Map<String, Object> properties;

    public Object getProperty(String name) {
        return (properties == null) ? null : properties.get(name);
    }

    public Object setProperty(String name, Object val) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        // Returns the value previously stored under the name, or null.
        return properties.put(name, val);
    }

    public Set<String> getPropertyNames() {
        return (properties == null) ? Collections.<String>emptySet() : properties.keySet();
    }
}
