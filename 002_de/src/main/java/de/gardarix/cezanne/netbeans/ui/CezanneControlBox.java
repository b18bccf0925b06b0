package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Shared switches of the NetBeans tab control delegates.
 */
@CodeGroup("cezanne-netbeans")
public final class CezanneControlBox {

	/** Set for debugging the tab control layout; off by default. */
	public static boolean debugFlag = false;

	/**
	 * Holds only the static switch; instances are never created.
	 */
	private CezanneControlBox() {
	}
}
