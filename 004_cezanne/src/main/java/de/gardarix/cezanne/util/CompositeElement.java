package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A part of a {@link Composite}.
 */
@CodeGroup("cezanne-util")
public interface CompositeElement {
}
