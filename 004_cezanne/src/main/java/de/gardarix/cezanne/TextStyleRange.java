package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.io.Serializable;

/**
 * Colors for a range of the text of a component.
 */
@CodeGroup("cezanne-core")
public class TextStyleRange implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int start;
	protected int length;
	protected Color foreground;
	protected Color background;

	/**
	 * @param start the offset of the first character, -1 for an empty range
	 * @param length the number of characters
	 */
	public TextStyleRange(int start, int length) {
		this.start = start;
		this.length = length;
	}

	public TextStyleRange(int start, int length, Color foreground, Color background) {
		this(start, length);
		this.foreground = foreground;
		this.background = background;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * Extends this range to cover the other one too; the colors the other range sets win.
	 */
	public void merge(TextStyleRange other) {
		// A range with a negative start is empty, so merging it changes nothing, not even the
		// colors.
		if (other == null || other.start < 0) {
			return;
		}
		// An empty range takes the other range's bounds as they are.
		if (start < 0) {
			start = other.start;
			length = other.length;
		} else {
			// Gaps are covered too: 2+3 merged with 4+5 gives 2+7, and 0+2 merged with 10+2 gives
			// 0+12.
			int end = Math.max(start + length, other.start + other.length);
			start = Math.min(start, other.start);
			length = end - start;
		}
		if (other.foreground != null) {
			foreground = other.foreground;
		}
		if (other.background != null) {
			background = other.background;
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + start + "+" + length + "]";
	}
}
