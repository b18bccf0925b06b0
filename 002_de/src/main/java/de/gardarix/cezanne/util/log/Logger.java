package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Logging facade of Cezanne. Concrete loggers are handed out by the {@link LoggerFactory} service with the
 * highest priority; {@link DefaultLoggingFacility} is used if none is registered.
 */
@CodeGroup("cezanne-util")
public abstract class Logger
{
	/**
	 * The log levels, from the most verbose to the least verbose.
	 */
	public enum Level
	{
		/**
		 * Reordering changes ordinal(), which runs from the most to the least verbose.
		 */
		DEBUG, INFO, WARN, ERROR
	}

	/**
	 * Inverted by {@link Stopwatch} on each measurement when its flag is set.
	 */
	public static boolean toggled = false;

	protected static LoggerFactory factory;

	protected static final Map<String, Logger> loggers = new HashMap<String, Logger>();

	public static Logger getLogger(Class<?> type)
	{
		// A null class maps to a null name, which the HashMap also caches.
		return getLogger(type == null ? null : type.getName());
	}

	public static synchronized Logger getLogger(String name)
	{
		// One logger per name, created once and then reused.
		Logger logger = loggers.get(name);
		if (logger != null) return logger;
		// The factory is resolved only once, at the first request; later service registrations are
		// not seen.
		if (factory == null)
		{
			LoggerFactory found = null;
			try
			{
				found = CezanneServiceLocator.findService(LoggerFactory.class);
			}
			catch (RuntimeException e)
			{
				// no service registry available; fall back to the console
			}
			// A missing service and a failing service lookup both fall back to
			// DefaultLoggingFacility.
			factory = (found == null ? new DefaultLoggingFacility() : found);
		}
		logger = factory.getLogger(name);
		loggers.put(name, logger);
		return logger;
	}

	public abstract Level getLogLevel();

	public abstract void setLogLevel(Level level);

	public abstract boolean isDebugEnabled(Object source);

	public abstract boolean isInfoEnabled(Object source);

	public void debug(Object source, String message)
	{
		debug(source, message, null);
	}

	public void debug(Object source, String message, Throwable t)
	{
		logDebug(source, message, t);
	}

	public void info(Object source, String message)
	{
		info(source, message, null);
	}

	public void info(Object source, String message, Throwable t)
	{
		logInfo(source, message, t);
	}

	public void warn(Object source, String message)
	{
		warn(source, message, null);
	}

	public void warn(Object source, String message, Throwable t)
	{
		logWarn(source, message, t);
	}

	public void error(Object source, String message)
	{
		error(source, message, null);
	}

	public void error(Object source, String message, Throwable t)
	{
		logError(source, message, t);
	}

	/**
	 * Writes a warning with the current stack if the condition does not hold.
	 */
	public void assertTrue(Object source, boolean condition)
	{
		// The exception is created here so that its stack shows where the assertion failed; the
		// message is left empty.
		if (!condition) warn(source, "", new IllegalStateException());
	}

	/**
	 * Writes the result of a {@link Stopwatch} measurement at debug level.
	 */
	public void logPerformance(Stopwatch source, String message, String operation, long elapsed)
	{
		// Checks the level first so that nothing is written when debugging is off.
		if (isDebugEnabled(source)) debug(source, message);
	}

	protected abstract void logDebug(Object source, String message, Throwable t);

	protected abstract void logInfo(Object source, String message, Throwable t);

	protected abstract void logWarn(Object source, String message, Throwable t);

	protected abstract void logError(Object source, String message, Throwable t);
}
