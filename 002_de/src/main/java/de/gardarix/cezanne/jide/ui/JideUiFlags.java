package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Shared switches of the JIDE delegates.
 */
@CodeGroup("cezanne-jide-common")
public final class JideUiFlags {

	/** Set while a style change is applied, to break update loops. */
	public static boolean loopBreak;

	/**
	 * Holds only the static switch; instances are never created.
	 */
	private JideUiFlags() {
	}
}
