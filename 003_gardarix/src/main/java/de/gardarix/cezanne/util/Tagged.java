package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Marker interface.
 *
 */
@CodeGroup("cezanne-core")
public interface Tagged {

}
