/*
 * One-way converter: null becomes Boolean.FALSE and any other value Boolean.TRUE, while revert
 * always throws UnsupportedOperationException.
 */
package de.gardarix;

public class NullToBooleanConverter implements ValueConverter {

	public static final NullToBooleanConverter INSTANCE = new NullToBooleanConverter();

	public NullToBooleanConverter() {
		super();
	}

	@Override
	public Object convert(Object source) {
		return source == null ? Boolean.FALSE : Boolean.TRUE;
	}

	@Override
	public Object revert(Object target) {
		throw new UnsupportedOperationException();
	}
}
