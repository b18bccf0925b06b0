package de.gardarix.cezanne.config;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The operation modes of Cezanne.
 */
@CodeGroup("cezanne-core")
public class ModeSettings {

	/** The modes, from full styling to none. */
	public enum Mode {
		/**
		 * Setting text names these constants, matched ignoring case.
		 */
		Full, Reduced, Off
	}

	/**
	 * Holds only the enum, so it is never instantiated.
	 */
	private ModeSettings() {
	}
}
