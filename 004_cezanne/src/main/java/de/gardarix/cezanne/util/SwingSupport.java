package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.SwingUtilities;

/**
 * Helpers for working with Swing's event dispatch thread.
 */
@CodeGroup("cezanne-util")
public final class SwingSupport {

	private SwingSupport() {
	}

	/**
	 * @return <code>true</code> if the caller is not on the event dispatch thread and must pass its work on to it.
	 */
	public static boolean shouldInvokeLater() {
		// True on every thread but the event dispatch thread. There, work can run directly.
		return !SwingUtilities.isEventDispatchThread();
	}
}
