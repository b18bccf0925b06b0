/*
 * Accepts only values whose class is exactly String and compares them ignoring case; compareValues
 * casts both arguments, so any other type throws ClassCastException.
 */
package de.gardarix.iconbook.view;

import de.gardarix.ComparatorBase;

public class StringComparator extends ComparatorBase {

	public boolean accepts(final Class clazz, final Object pojo) {
		return clazz == String.class;
	}

	protected int compareValues(final Object o1, final Object o2) {
		return ((String) o1).compareToIgnoreCase((String) o2);
	}

	public static StringComparator instance = new StringComparator();
}
