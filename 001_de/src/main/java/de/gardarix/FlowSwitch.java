package de.gardarix;

/**
 * Shared control flags.
 */
public final class FlowSwitch {

	/**
	 * Shared static state; every user of this class sees the same value.
	 */
	public static boolean state;

	private FlowSwitch() {
	}
}
