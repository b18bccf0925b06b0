package de.gardarix;

/**
 * Shared control flags.
 */
public final class ListConfig {

	/**
	 * Shared static state; every user of this class sees the same value.
	 */
	public static boolean enabled;

	private ListConfig() {
	}
}
