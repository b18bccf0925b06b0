package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * An object that can be combined with another of its kind (a style value of a theme with the one it overrides).
 *
 * @param <T> the type of the objects
 */
@CodeGroup("cezanne-util")
public interface Mergeable<T> {

	/**
	 * @return The combination of this object with the given one, which takes precedence.
	 */
	T merge(T other);

}
