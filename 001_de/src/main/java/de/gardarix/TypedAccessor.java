package de.gardarix;

import java.io.Serializable;

/**
 * Reads and writes one named, typed value of an object (for example a bean property).
 */
public abstract class TypedAccessor implements Serializable, Cloneable, ColumnAccessor {
	private static final long serialVersionUID = 1L;

	public abstract String getName();

	public abstract Class getType();

	/** Returns the value of this accessor for the given object. */
	public abstract Object convert(Object object);

	/** Sets the value of this accessor on the given object. */
	public abstract void assign(Object object, Object value);

	/** Whether the value can be set on the given object. */
	public abstract boolean accepts(Object owner);

	@Override
	public Object clone() {
		// The copy is shallow. The class is Cloneable, so the exception cannot occur, and it is
		// rethrown unchecked to keep clone free of checked exceptions.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
