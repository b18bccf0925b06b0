package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * Handles components of one kind while their UI is installed.
 */
@CodeGroup("cezanne-core")
public interface ComponentHandler {

	void install(Component component);

	/**
	 * Called with a component that was installed, to undo what install added.
	 */
	void uninstall(Component component);
}
