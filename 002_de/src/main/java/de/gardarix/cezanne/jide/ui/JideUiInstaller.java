package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Installs the UI delegate registered for a JIDE component, which attaches the Cezanne UI to it.
 */
@CodeGroup({ "cezanne-jide-common", "cezanne-jide-components", "cezanne-jide-dock" })
public final class JideUiInstaller {

	private JideUiInstaller() {
	}

	/**
	 * Installs the delegate of the current look and feel on the component.
	 */
	public static void install(JComponent component) {
		// A null component is ignored, so callers need not check it first.
		if (component != null) {
			// updateUI asks the UI manager for the delegate registered under the component's UI
			// class id.
			component.updateUI();
		}
	}
}
