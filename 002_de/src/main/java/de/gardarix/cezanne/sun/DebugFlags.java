package de.gardarix.cezanne.sun;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Debug switches of the JDK internals access.
 */
@CodeGroup("cezanne-core")
public final class DebugFlags {

	/** 0 means off; higher values log more. */
	public static int debugLevel = 0;

	/**
	 * Holds only the static switch; instances are never created.
	 */
	private DebugFlags() {
	}
}
