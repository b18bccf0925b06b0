package de.gardarix.iconbook.view;

/**
 * Divider positions of an {@link AnimatedSplitPane}.
 */
public enum SplitPosition {
	/**
	 * These are enum constants, so PositionAnimator's identity comparison matches equal values.
	 */
	LOW, MIDDLE, HIGH
}
