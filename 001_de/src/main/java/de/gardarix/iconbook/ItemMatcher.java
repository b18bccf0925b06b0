/*
 * Predicate deciding whether a given RegistryKey is accepted.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.model.RegistryKey;

public interface ItemMatcher {
	boolean matches(RegistryKey item);
}
