package unnamed;

/**
 * Shared control flags.
 */
public final class StateFlags {

	/**
	 * This is static and mutable: one value for the whole JVM.
	 */
	public static boolean flag;

	private StateFlags() {
	}
}
