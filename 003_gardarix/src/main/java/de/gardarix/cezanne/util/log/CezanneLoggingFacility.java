package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A logging back end of {@link CezanneLogger}, registered as service. {@link CezanneLogger} enables the first
 * facility that is supported and configured; the facility then creates one {@link AbstractLogger} per
 * {@link CezanneLogger} and drops them whenever its {@link ToggleLogger} reports a change of the configuration.
 */
@CodeGroup("cezanne-util")
public abstract class CezanneLoggingFacility extends CezanneDefaultServiceProvider<CezanneLoggingFacility> {

	protected boolean enabled;

	/** Watches the configuration of the logging library while this facility is enabled. */
	protected ToggleLogger toggleLogger;

	/** Back-end loggers by name; <code>null</code> after a reset. */
	protected Map<String, AbstractLogger> loggers;

	public CezanneLoggingFacility(int priority, String id) {
		super(CezanneLoggingFacility.class, priority, id);
	}

	/**
	 * Tells whether the logging library is configured, so that entries reach an output.
	 */
	public abstract boolean isConfigured();

	protected abstract ToggleLogger createToggleLogger();

	protected abstract AbstractLogger createLogger(CezanneLogger cezanneLogger);

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Enable or disable this facility.
	 */
	public synchronized void setEnabled(boolean enable) {
		if (enabled == enable) {
			return;
		}
		enabled = enable;
		loggers = null;
		if (enable) {
			toggleLogger = createToggleLogger();
			if (toggleLogger != null) {
				toggleLogger.setEnabled(true);
			}
		} else if (toggleLogger != null) {
			toggleLogger.setEnabled(false);
			toggleLogger = null;
		}
	}

	/**
	 * Checks whether the created loggers are still valid; resets them if not.
	 * 
	 * @return <code>false</code> if the loggers were outdated.
	 */
	protected boolean checkUpToDate() {
		return true;
	}

	/**
	 * Drops the created loggers after a change of the configuration. A facility that is no longer configured
	 * disables itself, so that {@link CezanneLogger} selects another one.
	 * 
	 * @return <code>true</code> if this facility was disabled.
	 */
	public synchronized boolean resetLoggers() {
		loggers = null;
		if (enabled && !isConfigured()) {
			setEnabled(false);
			return true;
		}
		return false;
	}

	/**
	 * Returns the back end for the given logger, or <code>null</code> while this facility is disabled.
	 */
	public synchronized AbstractLogger getLogger(CezanneLogger cezanneLogger) {
		if (!enabled) {
			return null;
		}
		if (loggers != null) {
			checkUpToDate();
		}
		if (!enabled) {
			return null;
		}
		if (loggers == null) {
			loggers = new HashMap<String, AbstractLogger>();
		}
		AbstractLogger logger = loggers.get(cezanneLogger.getName());
		if (logger == null) {
			logger = createLogger(cezanneLogger);
			loggers.put(cezanneLogger.getName(), logger);
		}
		return logger;
	}
}
