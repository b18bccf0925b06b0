package de.gardarix;

/**
 * Shared control flags.
 */
public final class RangeCounter {

	/**
	 * There is one value for the whole JVM, since the field is static.
	 */
	public static int value;

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private RangeCounter() {
	}
}
