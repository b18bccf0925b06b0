package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Shared switch of the deferred property resolution.
 */
@CodeGroup("cezanne-core")
public final class ResolveFlags {

	/** 0 for normal resolution. */
	public static int enabled = 0;

	/**
	 * Only the static switch is used; this class is not instantiated.
	 */
	private ResolveFlags() {
	}
}
