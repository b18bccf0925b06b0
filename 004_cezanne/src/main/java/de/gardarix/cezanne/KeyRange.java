/*
 * Holds an inclusive integer range whose ends are sorted when it is built; equality also requires
 * the exact same class.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * An inclusive range of integer keys.
 */
@CodeGroup("cezanne-core")
public class KeyRange implements Serializable {
	private static final long serialVersionUID = 1L;

	protected final int first;
	protected final int last;

	public KeyRange(int first, int last) {
		// Sorting the ends keeps first <= last, so KeyRange(5, 2) becomes [2..5] and contains(2)
		// through contains(5) all return true.
		this.first = Math.min(first, last);
		this.last = Math.max(first, last);
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		return last;
	}

	public boolean contains(int key) {
		return key >= first && key <= last;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyRange)) {
			return false;
		}
		KeyRange other = (KeyRange) obj;
		// The class check keeps a ColorValue(1, 3) unequal to a KeyRange(1, 3).
		return first == other.first && last == other.last && getClass() == other.getClass();
	}

	@Override
	public int hashCode() {
		return 31 * first + last;
	}

	@Override
	public String toString() {
		return "[" + first + ".." + last + "]";
	}
}
