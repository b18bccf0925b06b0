package de.gardarix.cezanne;

/**
 * Shared control flags.
 */
public final class StateFlags {

	public static boolean toggled;

	private StateFlags() {
	}
}
