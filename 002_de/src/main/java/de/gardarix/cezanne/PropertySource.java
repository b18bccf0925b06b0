/*
 * Exposes reading and writing of arbitrary values by string key.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface PropertySource {
    Object getProperty(String key);

    void setProperty(String key, Object value);
}
