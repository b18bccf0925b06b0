package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Marks the objects a theme defines (images, colours, paints) that can be grouped and referenced by id.
 */
@CodeGroup("cezanne-util")
public interface CezanneObject {
}
