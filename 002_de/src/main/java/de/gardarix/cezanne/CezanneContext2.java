package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A context in a tree of contexts; the root context holds the settings.
 */
@CodeGroup("cezanne-core")
public interface CezanneContext2 {

	/**
	 * The settings a context tree is configured with.
	 */
	interface Settings {

		/** Returns the name of the log level of the context's attribute log, or <code>null</code> for none. */
		String getLogLevel();

		/** Returns the target (file name) of the context's attribute log, or <code>null</code>. */
		String getLogTarget();
	}

	/**
	 * Returns the root of the context tree; the root returns itself.
	 */
	CezanneContext2 getRoot();

	/**
	 * Returns the settings of this context.
	 */
	Settings getSettings();
}
