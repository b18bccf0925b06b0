package de.gardarix;

/**
 * Shared control flags.
 */
public final class FlowCounter {

	/**
	 * Shared static state; every user of this class sees the same value.
	 */
	public static int value;

	private FlowCounter() {
	}
}
