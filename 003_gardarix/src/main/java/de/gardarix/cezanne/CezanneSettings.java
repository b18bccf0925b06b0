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
		// Asks the look and feel on each call, so this returns whatever config it holds at that
		// moment.
		return lookAndFeel.getConfig();
	}

	/** The mode of the UI defaults tracer, read from the system property of the same name. */
	protected final de.gardarix.cezanne.config.StringConfigProperty traceModeSetting =
			new de.gardarix.cezanne.config.StringConfigProperty(
					new de.gardarix.cezanne.property.CezanneProperty<String>("cezanne.uiDefaultsTraceMode", null));

	/** The target (log, stdout or a file) of the UI defaults tracer, read from the system property of the same name. */
	protected final de.gardarix.cezanne.config.StringConfigProperty traceTargetSetting =
			new de.gardarix.cezanne.config.StringConfigProperty(
					new de.gardarix.cezanne.property.CezanneProperty<String>("cezanne.uiDefaultsTraceTarget", null));

	/**
	 * Returns the same setting object each time. It is created together with these settings.
	 */
	public de.gardarix.cezanne.config.StringConfigProperty getTraceModeSetting() {
		return traceModeSetting;
	}

	public de.gardarix.cezanne.config.StringConfigProperty getTraceTargetSetting() {
		return traceTargetSetting;
	}

}
