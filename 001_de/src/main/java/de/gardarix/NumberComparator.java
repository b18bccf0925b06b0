/*
 * Compares any Number subtype by converting both sides to double, so an Integer 2 and a Double 2.0
 * compare as equal.
 */
package de.gardarix;

/**
 * Compares numbers by their values.
 */
public class NumberComparator extends ComparatorBase {

	@Override
	public boolean supportsType(Class<?> type, Object result) {
		return Number.class.isAssignableFrom(type);
	}

	@Override
	protected int compareValues(Object left, Object right) {
		return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
	}

	public static NumberComparator INSTANCE = new NumberComparator();
}
