package de.gardarix;

/**
 * Shared control flags.
 */
public final class ControlFlags {

	/**
	 * Shared static state; every user of this class sees the same value.
	 */
	public static int state;

	private ControlFlags() {
	}
}
