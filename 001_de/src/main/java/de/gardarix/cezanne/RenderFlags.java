package de.gardarix.cezanne;

/**
 * Shared control flags.
 */
public final class RenderFlags {

	/**
	 * Plain static field without synchronization; other threads may not see a write.
	 */
	public static boolean enabled;

	private RenderFlags() {
	}
}
