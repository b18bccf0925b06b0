package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A closed range of indices (<code>min</code> to <code>max</code>, both included), for example of the columns or
 * rows of a {@link RuleTable} a rule applies to.
 */
@CodeGroup("cezanne-core")
public class IndexRange implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final int min;
	protected final int max;

	public IndexRange(int min, int max) {
		// Reversed bounds are swapped: (5, 2) is the range 2-5.
		this.min = Math.min(min, max);
		this.max = Math.max(min, max);
	}

	/**
	 * Parses <code>n</code> or <code>min-max</code>.
	 *
	 * @throws NumberFormatException if the text is no range
	 */
	public static IndexRange parse(String text) {
		String s = text.trim();
		// The search starts at index 1 so a leading minus is a sign. "-3" is the single index -3,
		// "-3-5" is -3 to 5, and "2--1" is -1 to 2. Empty text throws NumberFormatException.
		int dash = s.indexOf('-', 1);
		if (dash < 0) {
			int n = Integer.parseInt(s);
			return new IndexRange(n, n);
		}
		return new IndexRange(Integer.parseInt(s.substring(0, dash).trim()), Integer.parseInt(s.substring(dash + 1).trim()));
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public boolean contains(int index) {
		return index >= min && index <= max;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IndexRange && ((IndexRange) obj).min == min && ((IndexRange) obj).max == max;
	}

	@Override
	public int hashCode() {
		// Overflow wraps around, which does no harm in a hash code.
		return min * 31 + max;
	}

	@Override
	public String toString() {
		return min == max ? String.valueOf(min) : min + "-" + max;
	}

}
