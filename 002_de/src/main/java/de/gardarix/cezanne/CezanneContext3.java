package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Shared switches of the logging set-up.
 */
@CodeGroup("cezanne-core")
public final class CezanneContext3 {

	/** 0 means off. */
	public static int flag = 0;

	/**
	 * Holds only static state and cannot be instantiated.
	 */
	private CezanneContext3() {
	}
}
