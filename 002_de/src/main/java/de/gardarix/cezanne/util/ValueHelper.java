package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Lets null be stored where null means "not present": {@link #wrap(Object)} replaces null by a marker and
 * {@link #unwrap(Object)} turns the marker back into null.
 */
@CodeGroup("cezanne-util")
public final class ValueHelper {

	/** Stands for a stored null. */
	public static final Object NULL = new Object() {
		@Override
		public String toString() {
			return "null";
		}
	};

	private ValueHelper() {
	}

	public static Object wrap(Object value) {
		// NULL is compared by identity in unwrap, so only this instance is recognised.
		return value == null ? NULL : value;
	}

	public static Object unwrap(Object value) {
		return value == NULL ? null : value;
	}
}
