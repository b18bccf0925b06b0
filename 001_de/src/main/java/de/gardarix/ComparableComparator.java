/*
 * Orders values by their natural ordering and claims support for any type that implements
 * Comparable.
 */
package de.gardarix;

public class ComparableComparator extends ComparatorBase {

	@Override
	public boolean supportsType(Class<?> type, Object result) {
		return Comparable.class.isAssignableFrom(type);
	}

	@Override
	protected int compareValues(Object left, Object right) {
		// Raw call, so a right value of an incompatible class can make compareTo throw
		// ClassCastException.
		return ((Comparable) left).compareTo(right);
	}

	public static ComparableComparator INSTANCE = new ComparableComparator();

}
