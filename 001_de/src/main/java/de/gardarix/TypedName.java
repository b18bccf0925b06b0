/*
 * An accessor base that stores a name and a value type and leaves reading and writing to its
 * subclasses. Two instances are equal only if they share the concrete class, the name and the
 * type.
 */
package de.gardarix;

/**
 * An accessor with a fixed name and value type.
 */
public abstract class TypedName extends TypedAccessor {
	private static final long serialVersionUID = 1L;

	protected String name;

	protected Class type;

	public TypedName(String name, Class type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Class getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// The hash uses the class and the name but not the type. This stays consistent with
		// equals, because equal objects share all three.
		int result = HashCodeUtil.hashClass(getClass());
		result = HashCodeUtil.combineObject(result, name);
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null || other.getClass() != getClass())
			return false;
		TypedName o = (TypedName) other;
		return SwingUtils.equalsNullSafe(name, o.name) && SwingUtils.equalsNullSafe(type, o.type);
	}

	protected ObjectDescriber describe() {
		ObjectDescriber result = new ObjectDescriber(this);
		return result;
	}

	@Override
	public String toString() {
		return describe().toString();
	}
}
