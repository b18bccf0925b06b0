package de.gardarix;

/**
 * Shared control flags.
 */
public final class ModelConfig {

	/**
	 * Shared static state; every user of this class sees the same value.
	 */
	public static int enabled;

	private ModelConfig() {
	}
}
