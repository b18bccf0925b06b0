package unnamed;

/**
 * Shared control flags.
 */
public final class FilterFlags {

	/**
	 * This is static and mutable: one value for the whole JVM.
	 */
	public static boolean flag;

	private FilterFlags() {
	}
}
