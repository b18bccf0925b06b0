/*
 * Orders any values by their toString text ignoring case, so "abc" and "ABC" compare as equal.
 */
package de.gardarix;

public class StringComparator extends ComparatorBase {
	
	@Override
	public boolean supportsType(Class<?> type, Object result) {
		return true;
	}
	
	@Override
	protected int compareValues(Object left, Object right) {
		return left.toString().compareToIgnoreCase(right.toString());
	}

	public static StringComparator INSTANCE = new StringComparator();

}
