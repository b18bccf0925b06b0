package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Field;

/**
 * Reads and writes a non-public field of a class by reflection, e.g. a colour that a component keeps in a
 * protected field without accessors. If the field cannot be found or made accessible, {@link #isAvailable()}
 * is false, reads return null and writes are ignored.
 *
 * @param <T> the type of the field value
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ClientPropertyColor<T> {

	protected final Class<?> owner;
	protected final String fieldName;
	protected Field field;
	protected boolean resolved;

	public ClientPropertyColor(Class<?> owner, String fieldName) {
		this.owner = owner;
		this.fieldName = fieldName;
	}

	protected Field getField() {
		// The flag is set before searching, so a failed lookup is not repeated on later calls.
		if (!resolved) {
			resolved = true;
			// The nearest declaring class wins, so a field shadowed in a subclass hides the
			// superclass one.
			for (Class<?> c = owner; c != null && field == null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(fieldName);
					f.setAccessible(true);
					// Assigned only after setAccessible succeeded, so an inaccessible field is
					// never returned.
					field = f;
				} catch (NoSuchFieldException e) {
					// look in the superclass
				} catch (RuntimeException e) {
					// not accessible (security manager or module system)
					break;
				}
			}
		}
		return field;
	}

	public boolean isAvailable() {
		return getField() != null;
	}

	@SuppressWarnings("unchecked")
	public T get(Object target) {
		Field f = getField();
		// A null target reads as null, the same as a missing field.
		if (f == null || target == null) {
			return null;
		}
		try {
			return (T) f.get(target);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public void set(Object target, T value) {
		Field f = getField();
		if (f == null || target == null) {
			return;
		}
		try {
			f.set(target, value);
		} catch (IllegalAccessException e) {
			// ignored, the field stays unchanged
		}
	}
}
