package de.gardarix;


/**
 * Base for the comparators of table columns: sorts null before any value and leaves the
 * comparison of two values to the subclass.
 */
public abstract class ComparatorBase implements ValueAcceptor {

	public static boolean enabled;

	/** Whether this comparator can compare values of the given type. */
	/**
	 * @return true if this comparator compares values of the given type (the sample value may be null);
	 *         subclasses override this or one of {@link #supportsType(Class, Object)} and
	 *         {@link #handlesClass(Class, Object)}
	 */
	@Override
	public boolean accepts(Class type, Object value) {
		return supportsType(type, value);
	}

	public boolean supportsType(Class<?> type, Object result) {
		return handlesClass(type, result);
	}

	/**
	 * By default no type is accepted.
	 */
	public boolean handlesClass(Class type, Object value) {
		return false;
	}

	protected abstract int compareValues(Object left, Object right);

	@Override
	public int compare(Object left, Object right) {
		// Identical references, two nulls included, are equal without calling the subclass.
		if (left == right) {
			return 0;
		}
		// Null sorts first, so compareValues never gets a null argument.
		if (left == null) {
			return -1;
		}
		if (right == null) {
			return 1;
		}
		return compareValues(left, right);
	}
}
