package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Named logger of the Cezanne core. The actual output is done by the {@link AbstractLogger} back end of the first
 * supported and configured {@link CezanneLoggingFacility} service; without one, java.util.logging is used.
 * <p>
 * Messages may hold <code>{0}</code>-style placeholders for the arguments; a {@link Throwable} as last argument is
 * logged with its stack trace.
 * </p>
 */
@CodeGroup("cezanne-util")
public class CezanneLogger {

	/**
	 * Log levels, from most to least detailed.
	 */
	public enum Level {
		DEBUG, INFO, WARN, ERROR
	}

	/** Loggers by name. */
	protected static final Map<String, CezanneLogger> loggers = new HashMap<String, CezanneLogger>();

	/** The facility in use; <code>null</code> until the first log call. */
	protected static CezanneLoggingFacility facility;

	/** Set while the facility is looked up, to keep log calls of the lookup itself away from it. */
	protected static boolean resolving;

	protected final String name;

	/** Back end used when no facility is available. */
	protected AbstractLogger fallback;

	protected CezanneLogger(String name) {
		this.name = name;
	}

	/**
	 * Returns the logger named after the given type.
	 */
	public static CezanneLogger getLogger(Class<?> type) {
		return getLogger(type == null ? null : type.getName());
	}

	/**
	 * Returns the logger of the given name, creating it on first use.
	 */
	public static synchronized CezanneLogger getLogger(String name) {
		CezanneLogger logger = loggers.get(name);
		if (logger == null) {
			logger = new CezanneLogger(name);
			loggers.put(name, logger);
		}
		return logger;
	}

	public String getName() {
		return name;
	}

	/**
	 * Selects the facility: the first service that is supported and configured.
	 */
	protected static synchronized CezanneLoggingFacility getFacility() {
		if (facility != null && facility.isEnabled()) {
			return facility;
		}
		if (resolving) {
			return null;
		}
		resolving = true;
		try {
			facility = null;
			for (CezanneLoggingFacility candidate : CezanneServiceLocator.getServices(CezanneLoggingFacility.class)) {
				if (candidate != null && candidate.isSupported() && candidate.isConfigured()) {
					candidate.setEnabled(true);
					facility = candidate;
					break;
				}
			}
		} catch (Throwable t) {
			facility = null;
		} finally {
			resolving = false;
		}
		return facility;
	}

	/**
	 * Returns the back end that writes the entries of this logger.
	 */
	@PrivateAPI
	public AbstractLogger getBackend() {
		CezanneLoggingFacility current = getFacility();
		AbstractLogger backend = current == null ? null : current.getLogger(this);
		if (backend != null) {
			return backend;
		}
		if (fallback == null) {
			fallback = new JavaLogger(name);
		}
		return fallback;
	}

	public Level getLogLevel() {
		return getBackend().getLogLevel(this);
	}

	public void setLogLevel(Level level) {
		getBackend().setLogLevel(this, level);
	}

	public boolean isLevelEnabled(Object emitter, Level level) {
		return getBackend().isLevelEnabled(this, emitter, level);
	}

	public boolean isDebugEnabled(Object emitter) {
		return isLevelEnabled(emitter, Level.DEBUG);
	}

	public boolean isInfoEnabled(Object emitter) {
		return isLevelEnabled(emitter, Level.INFO);
	}

	public boolean isErrorEnabled(Object emitter) {
		return isLevelEnabled(emitter, Level.ERROR);
	}

	/**
	 * Writes the message at the given level if that level is enabled.
	 */
	public void log(Object emitter, Level level, String message, Object... arguments) {
		AbstractLogger backend = getBackend();
		if (!backend.isLevelEnabled(this, emitter, level)) {
			return;
		}
		backend.logTextWithThrowable(this, emitter, level, format(message, arguments), extractThrowable(arguments));
	}

	public void debug(Object emitter, String message, Object... arguments) {
		log(emitter, Level.DEBUG, message, arguments);
	}

	public void info(Object emitter, String message, Object... arguments) {
		log(emitter, Level.INFO, message, arguments);
	}

	public void warn(Object emitter, String message, Object... arguments) {
		log(emitter, Level.WARN, message, arguments);
	}

	public void error(Object emitter, String message, Object... arguments) {
		log(emitter, Level.ERROR, message, arguments);
	}

	/**
	 * Writes a warning without the stack trace of a trailing throwable, and the full entry at debug level.
	 */
	public void warnAndDebug(Object emitter, String message, Object... arguments) {
		Throwable throwable = extractThrowable(arguments);
		if (throwable == null) {
			warn(emitter, message, arguments);
			return;
		}
		if (isLevelEnabled(emitter, Level.WARN)) {
			getBackend().logTextWithThrowable(this, emitter, Level.WARN,
					format(message, arguments) + " " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage(), null);
		}
		debug(emitter, message, arguments);
	}

	/**
	 * Writes an error without the stack trace of a trailing throwable, and the full entry at debug level.
	 */
	public void errorAndDebug(Object emitter, String message, Object... arguments) {
		Throwable throwable = extractThrowable(arguments);
		if (throwable == null) {
			error(emitter, message, arguments);
			return;
		}
		if (isLevelEnabled(emitter, Level.ERROR)) {
			getBackend().logTextWithThrowable(this, emitter, Level.ERROR,
					format(message, arguments) + " " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage(), null);
		}
		debug(emitter, message, arguments);
	}

	/**
	 * Writes the message and a stack trace at warn level if the condition does not hold.
	 */
	public void assertTrue(Object emitter, boolean condition) {
		if (!condition) {
			log(emitter, Level.WARN, "assertion failed", new AssertionError());
		}
	}

	/**
	 * Returns a started performance log at debug level.
	 */
	public PerformanceLog getPerformanceLog(Object emitter, String name) {
		return getPerformanceLog(emitter, Level.DEBUG, name);
	}

	/**
	 * Returns a performance log of the given name, started at the given level.
	 */
	public PerformanceLog getPerformanceLog(Object emitter, Level level, String name) {
		PerformanceLog log = new PerformanceLog(this, name);
		log.start(level);
		return log;
	}

	/**
	 * Reports a measured duration of the given performance log.
	 */
	public void logPerformance(PerformanceLog performanceLog, String message, String name, long nanos) {
		AbstractLogger backend = getBackend();
		Level level = performanceLog.getLevel() == null ? Level.DEBUG : performanceLog.getLevel();
		if (backend.isLevelEnabled(this, performanceLog, level)) {
			backend.logPerformance(this, performanceLog, message, name, nanos);
		}
	}

	protected static String format(String message, Object[] arguments) {
		if (message == null || message.indexOf('{') == -1 || arguments == null || arguments.length == 0) {
			return message;
		}
		try {
			return java.text.MessageFormat.format(message.replace("'", "''"), arguments);
		} catch (IllegalArgumentException e) {
			return message;
		}
	}

	protected static Throwable extractThrowable(Object[] arguments) {
		if (arguments == null || arguments.length == 0) {
			return null;
		}
		Object last = arguments[arguments.length - 1];
		return last instanceof Throwable ? (Throwable) last : null;
	}


	@Override
	public String toString() {
		return name;
	}
}
