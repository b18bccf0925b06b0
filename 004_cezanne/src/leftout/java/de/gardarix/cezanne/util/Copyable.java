/*
 * Requires Cloneable implementations to expose a public clone() returning Object.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public interface Copyable extends Cloneable {
    Object clone();
}
