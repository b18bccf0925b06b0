package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The helper of a look and feel: gives the parts of the look and feel access to it and to its configuration.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneSettings {

	protected final CezanneLookAndFeel lookAndFeel;

	public CezanneSettings(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	public CezanneConfig getConfig() {
		return lookAndFeel.getConfig();
	}

}
