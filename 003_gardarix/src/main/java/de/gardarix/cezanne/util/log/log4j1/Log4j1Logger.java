package de.gardarix.cezanne.util.log.log4j1;

import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.CezanneLogger.Level;
import de.gardarix.cezanne.util.log.CezanneLoggingFacility;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.util.integrated.CodeGroup;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

@CodeGroup("cezanne-util-log4j1")
public class Log4j1Logger extends AbstractLogger {
	protected static final String loggerClassName = CezanneLogger.class.getName();

	protected Logger log4jLogger;

	/**
	 * Constructor to be called from {@link CezanneLoggingFacility#createLogger(CezanneLogger)}. The facility must ensure up-to-dateness of the now reference of this object by resetting and re-creating all Loggers
	 * when Log4j is reconfigured.
	 * 
	 * @param facility the calling facility
	 * @param name the logger name
	 */
	public Log4j1Logger(final CezanneLoggingFacility facility, final String name) {
		super(facility);
		log4jLogger = Logger.getLogger(name);
	}

	/**
	 * @see AbstractLogger#getLogLevel(CezanneLogger)
	 */
	@Override
	public Level getLogLevel(final CezanneLogger cezanneLogger) {
		org.apache.log4j.Level level = null;
		for (Category category = log4jLogger; category != null && level == null; category = category.getParent()) {
			level = category.getLevel();
		}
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
		log4jLogger.setLevel(toLog4jLevel(logLevel));
	}

	/**
	 * @see AbstractLogger#isLevelEnabled(CezanneLogger, Object, Level)
	 */
	@Override
	public boolean isLevelEnabled(final CezanneLogger cezanneLogger, final Object instance, final Level level) {
		return log4jLogger.isEnabledFor(toLog4jLevel(level));
	}

	protected org.apache.log4j.Level toLog4jLevel(final Level level) {
		switch (level) {
		default:
		case DEBUG:
			return org.apache.log4j.Level.DEBUG;
		case ERROR:
			return org.apache.log4j.Level.ERROR;
		case INFO:
			return org.apache.log4j.Level.INFO;
		case WARN:
			return org.apache.log4j.Level.WARN;
		}
	}

	protected Level fromLog4jLevel(final org.apache.log4j.Level level) {
		final int l4jNumberLevel = level.toInt();
		if (l4jNumberLevel <= org.apache.log4j.Level.DEBUG.toInt()) {
			return Level.DEBUG;
		}
		if (l4jNumberLevel <= org.apache.log4j.Level.INFO.toInt()) {
			return Level.INFO;
		}
		if (l4jNumberLevel <= org.apache.log4j.Level.WARN.toInt()) {
			return Level.WARN;
		}
		return Level.ERROR;
	}

	/**
	 * @see AbstractLogger#logTextWithThrowable(CezanneLogger, Object, Level, String, Throwable)
	 */
	@Override
	public void logTextWithThrowable(final CezanneLogger cezanneLogger, final Object instance, final Level level, final String message, final Throwable throwable) {
		log4jLogger.callAppenders(createLoggingEvent(toLog4jLevel(level), message, throwable));
	}

	protected LoggingEvent createLoggingEvent(final org.apache.log4j.Level l4jLevel, final String message, final Throwable throwable) {
		return new LoggingEvent(loggerClassName, log4jLogger, l4jLevel, message, throwable);
	}

	/**
	 * @see de.gardarix.cezanne.util.log.AbstractLogger#logPerformance(de.gardarix.cezanne.util.log.CezanneLogger,
	 *      de.gardarix.cezanne.util.log.PerformanceLog, java.lang.String, java.lang.String, long)
	 */
	@Override
	public void logPerformance(final CezanneLogger cezanneLogger, final PerformanceLog performanceLog, final String transaction, final String label, final long elapsedTime) {
		final PerformanceEvent event = new PerformanceEvent(log4jLogger, toLog4jLevel(performanceLog.getLevel()), transaction, label, elapsedTime);
		log4jLogger.callAppenders(event);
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

	/**
	 * Performance event aware of its transaction label and elapsed time.
	 */
	public static class PerformanceEvent extends LoggingEvent {
		private static final long serialVersionUID = 1L;

		/** Transaction label. */
		protected String label;

		/** Elapsed time. */
		protected long elapsedTime;

		/**
		 * Constructor.
		 * 
		 * @param source the logger used
		 * @param level the level to set for this event
		 * @param transactionName the name of the transaction
		 * @param label the label
		 * @param elapsedTime the elapsed time
		 */
		public PerformanceEvent(final Category source, final Priority level, final Object transactionName, final String label, final long elapsedTime) {
			super(loggerClassName, source, level, transactionName, null);
			this.label = label;
			this.elapsedTime = elapsedTime;
		}

		/**
		 * @return the label
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * @return the elapsedTime
		 */
		public long getElapsedTime() {
			return elapsedTime;
		}

		/**
		 * Set the level on this event
		 * 
		 * @param level
		 */
		public void setLevel(final Priority level) {
			this.level = level;
		}
	}
}
