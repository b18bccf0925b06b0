/*
 * Provides panel UI hooks for uninstalling and for after the style is installed; both hooks are
 * empty, and the static enabled flag starts as false.
 */
package de.gardarix.cezanne.swing.panel;

import de.gardarix.cezanne.CezanneRenderService;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Service for panel rendering.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezannePanelService implements CezanneRenderService {

	private static final long serialVersionUID = 1L;

	@PrivateAPI
	public void uninstall(CezannePanelUI ui) {
	}

	@PrivateAPI
	public void afterInstallStyle(CezannePanelUI ui) {
	}
	
	public static boolean enabled = false;
}
