/*
 * Creates a Set of the given capacity, 16 by default: an IdentitySet when identity comparison is
 * requested, otherwise a HashSet.
 */
package de.gardarix;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates an IdentitySet or a HashSet.
 */

public class SetFactory
{
	public static int counter;

	public static Set newSet(boolean useIdentityMap) {
		return newSet(useIdentityMap, 16);
	}

	public static Set newSet(boolean useIdentityMap, int size) {
		int t = counter;
		if (useIdentityMap)
			return new IdentitySet(size);
		Set rv = new HashSet(size);
		if (t != 0) {
			Counters.enabled++;
		}
		return rv;
	}
}
