package de.gardarix.cezanne.util.log.log4j2;

import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.CezanneLogger.Level;
import de.gardarix.cezanne.util.log.CezanneLoggingFacility;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.util.integrated.CodeGroup;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.spi.ExtendedLogger;

/**
 * Log4j2 implementation of a logger.
 */
@CodeGroup("cezanne-util-log4j2")
public class Log4j2Logger extends AbstractLogger {

	protected static final String loggerClassName = CezanneLogger.class.getName();

	protected Logger log4jLogger;

	/**
	 * Constructor to be called from {@link CezanneLoggingFacility#createLogger(CezanneLogger)}. The facility must ensure up-to-dateness of the now reference of this object by resetting and re-creating all Loggers when
	 * Log4j is reconfigured.
	 * 
	 * @param facility the caller
	 * @param name the name of the logger
	 */
	public Log4j2Logger(final CezanneLoggingFacility facility, final String name) {
		super(facility);
		log4jLogger = LogManager.getLogger(name);
	}

	/**
	 * @see AbstractLogger#getLogLevel(CezanneLogger)
	 */
	@Override
	public Level getLogLevel(final CezanneLogger cezanneLogger) {
		final org.apache.logging.log4j.Level level = log4jLogger == null ? null : log4jLogger.getLevel();
		//we prefer to use ERROR as default if no level is configured.
		if (level == null) {
			return Level.ERROR;
		}
		return fromLog4jLevel(level);
	}

	/**
	 * @see AbstractLogger#setLogLevel(CezanneLogger, Level)
	 */
	@Override
	public void setLogLevel(final CezanneLogger cezanneLogger, final Level logLevel) {
		final LoggerContext context = (LoggerContext) LogManager.getContext(false);
		context.getConfiguration().getLoggerConfig(cezanneLogger.getName()).setLevel(toLog4jLevel(logLevel));
		context.updateLoggers();
	}

	/**
	 * @see AbstractLogger#isLevelEnabled(CezanneLogger, Object, Level)
	 */
	@Override
	public boolean isLevelEnabled(final CezanneLogger cezanneLogger, final Object instance, final Level level) {
		return log4jLogger.isEnabled(toLog4jLevel(level));
	}

	protected org.apache.logging.log4j.Level toLog4jLevel(final Level level) {
		switch (level) {
		default:
		case DEBUG:
			return org.apache.logging.log4j.Level.DEBUG;
		case ERROR:
			return org.apache.logging.log4j.Level.ERROR;
		case INFO:
			return org.apache.logging.log4j.Level.INFO;
		case WARN:
			return org.apache.logging.log4j.Level.WARN;
		}
	}

	protected Level fromLog4jLevel(final org.apache.logging.log4j.Level level) {
		final int l4jNumberLevel = level.intLevel();
		if (l4jNumberLevel <= org.apache.logging.log4j.Level.ERROR.intLevel()) {
			return Level.ERROR;
		}
		if (l4jNumberLevel <= org.apache.logging.log4j.Level.WARN.intLevel()) {
			return Level.WARN;
		}
		if (l4jNumberLevel <= org.apache.logging.log4j.Level.INFO.intLevel()) {
			return Level.INFO;
		}
		return Level.DEBUG;
	}

	/**
	 * @see AbstractLogger#logTextWithThrowable(CezanneLogger, Object, Level, String, Throwable)
	 */
	@Override
	public void logTextWithThrowable(final CezanneLogger cezanneLogger, final Object instance, final Level level, final String message, final Throwable throwable) {
		final String log4jMessage;
		if (message == null || message.isEmpty() || throwable == null) {
			log4jMessage = message;
		} else {
			final char lastChar = message.charAt(message.length() - 1);
			if (lastChar == '\n' || lastChar == '\r') {
				//there is already a line break
				log4jMessage = message;
			} else {
				log4jMessage = message + "\n";
			}
		}

		if (log4jLogger instanceof ExtendedLogger) {
			((ExtendedLogger) log4jLogger).logIfEnabled(loggerClassName, toLog4jLevel(level), null, log4jMessage, throwable);
		} else {
			// Unfortunately, the regular variant doesn't allow specifying the class name of
			// the facade that we pass through.
			log4jLogger.log(toLog4jLevel(level), log4jMessage, throwable);
		}
	}

	/**
	 * @see de.gardarix.cezanne.util.log.AbstractLogger#logPerformance(de.gardarix.cezanne.util.log.CezanneLogger,
	 *      de.gardarix.cezanne.util.log.PerformanceLog, java.lang.String, java.lang.String, long)
	 */
	@Override
	public void logPerformance(final CezanneLogger cezanneLogger, final PerformanceLog performanceLog, final String transaction, final String label, final long elapsedTime) {
		logTextWithThrowable(cezanneLogger, null, performanceLog.getLevel(), transaction, null);
	}

	@Override
	public boolean isDebugEnabled(final Object source) {
		return isLevelEnabled(null, source, Level.DEBUG);
	}

	@Override
	public boolean isInfoEnabled(final Object source) {
		return isLevelEnabled(null, source, Level.INFO);
	}

	@Override
	protected void doDebug(final Object source, final String message, final Throwable cause) {
		logTextWithThrowable(null, source, Level.DEBUG, message, cause);
	}

	@Override
	protected void doInfo(final Object source, final String message, final Throwable cause) {
		logTextWithThrowable(null, source, Level.INFO, message, cause);
	}

	@Override
	protected void doWarn(final Object source, final String message, final Throwable cause) {
		logTextWithThrowable(null, source, Level.WARN, message, cause);
	}
}
