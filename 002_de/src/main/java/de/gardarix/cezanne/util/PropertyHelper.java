package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Field;

/**
 * Access to (private) fields of foreign component classes through reflection.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class PropertyHelper {

	/**
	 * A field of a class that may be missing at runtime, with a default value.
	 */
	public static class PropertyKey<C, V> {
		protected final SafeType type;
		protected final String fieldName;
		protected final V defaultValue;
		protected Field field;
		protected boolean resolved;

		public PropertyKey(Class<?> type, String fieldName, V defaultValue) {
			this(new SafeType(type), fieldName, defaultValue);
		}

		public PropertyKey(SafeType type, String fieldName, V defaultValue) {
			this.type = type;
			this.fieldName = fieldName;
			this.defaultValue = defaultValue;
		}

		protected Field getField() {
			if (!resolved) {
				resolved = true;
				// A type that is not available at runtime leaves the field null, so every read
				// returns the default.
				Class<?> owner = type.isAvailable() ? type.resolveClass() : null;
				for (Class<?> c = owner; c != null && field == null; c = c.getSuperclass()) {
					try {
						Field f = c.getDeclaredField(fieldName);
						f.setAccessible(true);
						field = f;
					} catch (NoSuchFieldException e) {
						// look in the superclass
					} catch (RuntimeException e) {
						// An inaccessible field ends the search; superclasses are not tried.
						break;
					}
				}
			}
			return field;
		}

		/**
		 * Returns the field's value of the target, or the default value if it can't be read.
		 */
		@SuppressWarnings("unchecked")
		public V getValue(C target) {
			Field f = getField();
			if (f == null || target == null) {
				return defaultValue;
			}
			try {
				V value = (V) f.get(target);
				// A field holding null also reads as the default value.
				return value == null ? defaultValue : value;
			} catch (Exception e) {
				return defaultValue;
			}
		}

		/**
		 * Sets the field of the target to the given value.
		 */
		public boolean setValue(C target, V value) {
			Field f = getField();
			if (f == null || target == null) {
				return false;
			}
			try {
				f.set(target, value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/**
		 * Sets the field of the target to the default value.
		 */
		public boolean apply(C target) {
			// Writes the default even when it is null.
			return setValue(target, defaultValue);
		}
	}
}
