package de.gardarix;

/**
 * The accessor of a column model without properties: the value of a row is the row itself.
 */
public class NullAccessor extends TypedAccessor {

	private static final long serialVersionUID = 1L;

	protected final String name;

	public NullAccessor(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Class getType() {
		return Object.class;
	}

	@Override
	public Object convert(Object object) {
		// The row itself is the value, which is why the type is Object.
		return object;
	}

	@Override
	public void assign(Object object, Object value) {
		// Writing is refused, because the row itself cannot be replaced through its accessor.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean accepts(Object owner) {
		return true;
	}
}
