package de.gardarix.cezanne.util.log;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Adapter to a Log4j logger.
 * <p>
 * <h1>Performance</h1>
 * Note that each instance of Log4jLogger wraps an org.apache.log4j.Logger. This is cached by Log4j.
 * </p>
 */
public class Log4jLogger extends AbstractLogger {
    protected final static String packageName = Log4jLogger.class.getPackage().getName();
    protected Logger logger;

    public Log4jLogger(String loggerName) {
        logger = Logger.getLogger(loggerName);
    }

    /**
     * @return true if the Log4j root logger has at least one appender.
     */
    public static boolean hasAppenders() {
        return LogManager.getRootLogger().getAllAppenders().hasMoreElements();
    }

    /**
     * @see AbstractLogger#isDebugEnabled(Object)
     */
    @Override
    public boolean isDebugEnabled(Object source) {
        return logger.isEnabledFor(Level.DEBUG);
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doDebug(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doDebug(Object source, String message, Throwable cause) {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.callAppenders(createEvent(Level.DEBUG, message, cause));
        }
    }

    /**
     * @see AbstractLogger#isInfoEnabled(Object)
     */
    @Override
    public boolean isInfoEnabled(Object source) {
        return logger.isEnabledFor(Level.INFO);
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doInfo(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doInfo(Object source, String message, Throwable cause) {
        if (logger.isEnabledFor(Level.INFO)) {
            logger.callAppenders(createEvent(Level.INFO, message, cause));
        }
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doWarn(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doWarn(Object source, String message, Throwable cause) {
        if (logger.isEnabledFor(Level.WARN)) {
            logger.callAppenders(createEvent(Level.WARN, message, cause));
        }
    }

    /**
     * Subclasses can replace the event creation process if they like.
     *
     * @param level
     * @param message
     * @param cause
     * @return
     */
    protected LoggingEvent createEvent(Level level, String message, Throwable cause) {
        return new LoggingEvent(packageName, logger, level, message, cause);
    }

    /**
     * Sends a TimedLoggingEvent at debug level with the observable id, the message and the duration to the appenders.
     *
     * @param channel      the channel to associate the call with.
     * @param observableId allows to identify the observed context in a high granularity.
     * @param message      could contain informations about the measured context.
     * @param duration     the measured duration.
     */
    @Override
    public void logDuration(LogEntry channel, String observableId, String message, long duration) {
        // handed to the appenders directly, without the level check of the logger
        TimedLoggingEvent event = new TimedLoggingEvent(logger, Level.DEBUG, observableId, message, duration);
        logger.callAppenders(event);
    }

}
