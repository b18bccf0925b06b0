package de.gardarix;

import java.util.Comparator;

/**
 * Base for the comparators of table columns: sorts null before any value and leaves the
 * comparison of two values to the subclass.
 */
public abstract class ComparatorBase implements Comparator<Object> {

	public static boolean enabled;

	/** Whether this comparator can compare values of the given type. */
	public abstract boolean supportsType(Class<?> type, Object result);

	protected abstract int compareValues(Object left, Object right);

	@Override
	public int compare(Object left, Object right) {
		if (left == right) {
			return 0;
		}
		if (left == null) {
			return -1;
		}
		if (right == null) {
			return 1;
		}
		return compareValues(left, right);
	}
}
