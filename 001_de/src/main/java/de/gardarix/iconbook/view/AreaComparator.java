/*
 * Orders Dimension values by area (width times height), smaller first, and accepts every class;
 * any pair that is not two Dimensions compares as -1, even when the arguments are swapped.
 */
package de.gardarix.iconbook.view;

import java.awt.Dimension;

import de.gardarix.ComparatorBase;

public class AreaComparator extends ComparatorBase {

	public boolean accepts(final Class clazz, final Object pojo) {
		return true;
	}

	protected int compareValues(final Object o1, final Object o2) {
		if (o1 instanceof Dimension && o2 instanceof Dimension) {
			Dimension d1 = (Dimension) o1;
			Dimension d2 = (Dimension) o2;
			double size1 = d1.getWidth() * d1.getHeight();
			double size2 = d2.getWidth() * d2.getHeight();
			if (size1 == size2)
				return 0;
			return size1 < size2 ? -1 : 1;
		}
		return -1;
	}

	public static AreaComparator instance = new AreaComparator();
}
