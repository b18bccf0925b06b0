package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Shared switch of the JIDE split button regions.
 */
@CodeGroup("cezanne-jide-components")
public final class ControlFlags {

	/** Off by default. */
	public static boolean enabled;

	/**
	 * Holds only the static switch; instances are never created.
	 */
	private ControlFlags() {
	}
}
