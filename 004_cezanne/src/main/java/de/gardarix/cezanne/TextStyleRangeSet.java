/*
 * Collects style ranges in the order they are added and derives the sorted, distinct boundary
 * offsets of the ranges that are not empty. Callers add ranges and read them back through a
 * read-only view.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The {@link TextStyleRange}s of the text of a component.
 */
@CodeGroup("cezanne-core")
public class TextStyleRangeSet implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final List<TextStyleRange> ranges = new ArrayList<TextStyleRange>();

	public void add(TextStyleRange range) {
		ranges.add(range);
	}

	public List<TextStyleRange> getRanges() {
		// The view cannot be modified, but ranges added later still show up in it.
		return Collections.unmodifiableList(ranges);
	}

	/**
	 * @return The offsets where a range starts or ends, ascending.
	 */
	public int[] getStartOffsets() {
		TreeSet<Integer> offsets = new TreeSet<Integer>();
		for (TextStyleRange range : ranges) {
			// A negative start marks an empty range, so it adds no boundary. The TreeSet sorts the
			// offsets and drops duplicates, e.g. ranges 2+3 and 5+1 give 2, 5, 6.
			if (range.getStart() >= 0) {
				offsets.add(Integer.valueOf(range.getStart()));
				offsets.add(Integer.valueOf(range.getStart() + range.getLength()));
			}
		}
		int[] result = new int[offsets.size()];
		int index = 0;
		for (Integer offset : offsets) {
			result[index++] = offset.intValue();
		}
		return result;
	}
}
