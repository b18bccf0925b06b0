package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * Handles popup menus and tool tips: keeps the opaque state of their root pane in line with theirs.
 */
@CodeGroup("cezanne-core")
public class PopupComponentHandler extends RootPaneOpaqueSync implements ComponentHandler {

	@Override
	public void install(Component component) {
		// uninstall must get the same component, so the listeners installed here are removed.
		installListeners(component);
	}

	@Override
	public void uninstall(Component component) {
		uninstallListeners(component);
	}
}
