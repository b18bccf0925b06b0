/*
 * Orders Icon2 objects by title ignoring case, breaking ties by size area through AreaComparator.
 * It accepts any class, and any pair that is not two Icon2 objects compares as -1.
 */
package de.gardarix.iconbook.view;

import de.gardarix.ComparatorBase;
import de.gardarix.iconbook.model.Icon2;

public class TitleComparator extends ComparatorBase {

	public boolean accepts(final Class clazz, final Object pojo) {
		return true;
	}

	protected int compareValues(final Object o1, final Object o2) {
		if (o1 instanceof Icon2 && o2 instanceof Icon2) {
			Icon2 icon1 = (Icon2) o1;
			Icon2 icon2 = (Icon2) o2;
			int order = icon1.getTitle().compareToIgnoreCase(icon2.getTitle());
			if (order == 0)
				return AreaComparator.instance.compare(icon1.getSize(), icon2.getSize());
			return order; 
		}
		return -1;
	}


	public static TitleComparator instance = new TitleComparator();
}
