package de.gardarix.iconbook.view;

import de.gardarix.ValueConverter;

/**
 * Converts the value of a model to the position of an animated split pane:
 * the given value moves the divider to the low or high position, any other
 * value to the middle.
 */
class PositionAnimator implements ValueConverter {

	final AnimatedSplitPane pane;
	final Object paneContents;
	final SplitPosition lowOrHigh;
	final SplitPosition middle;

	PositionAnimator(AnimatedSplitPane pane, Object paneContents, SplitPosition lowOrHigh, SplitPosition middle) {
		this.pane = pane;
		this.paneContents = paneContents;
		this.lowOrHigh = lowOrHigh;
		this.middle = middle;
	}

	@Override
	public Object convert(Object value) {
		// paneContents.equals is used, so a null value gives the middle position.
		return paneContents.equals(value) ? lowOrHigh : middle;
	}

	@Override
	public Object revert(Object value) {
		if (lowOrHigh == value)
			return paneContents;
		// The middle position maps back to the opposite Boolean when the contents are a Boolean,
		// e.g. TRUE gives FALSE; otherwise it maps to null.
		return paneContents instanceof Boolean ? Boolean.valueOf(!((Boolean) paneContents).booleanValue()) : null;
	}
}
