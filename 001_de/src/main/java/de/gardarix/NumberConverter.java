/*
 * Orders Boolean values with false before true for any class assignable to Boolean: equal values
 * give 0, a true first value 1, otherwise -1.
 */
package de.gardarix;

/**
 * Compares Boolean values. True&gt;False
 *
 */

public class NumberConverter extends ComparatorBase
{

	
	public boolean accepts(Class pClass, Object value)
	{
		return Boolean.class.isAssignableFrom(pClass);
	}

	protected int compareValues(Object o1, Object o2)
	{
		boolean b1 = ((Boolean) o1).booleanValue();
		boolean b2 = ((Boolean) o2).booleanValue();
		if (b1 == b2) return 0;
		return b1 ?  1: -1;
	}
	
	public static NumberConverter INSTANCE = new NumberConverter();
}
