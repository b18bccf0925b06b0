package de.gardarix.cezanne.ui;

/**
 * Decides the enabled state of the labels of a title pane: they are
 * enabled while the window is active.
 */
public interface EnablementModel {

	public boolean isWindowActive();

	/**
	 * By default the enabled state depends only on window activity.
	 */
	public default boolean isEnabled() {
		return isWindowActive();
	}
}
