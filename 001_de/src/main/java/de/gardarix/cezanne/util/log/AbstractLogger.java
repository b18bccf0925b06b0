package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Logger abstraction with debug, info and warn levels. Subclasses adapt it to a concrete logging backend.
 * <p>
 * {@link #debugIfNot(Object, boolean)} writes a log entry only in failure cases.
 *
 * @see #getLogger
 */
public abstract class AbstractLogger {
    /**
     * Returned by getChannel when logging is disabled.
     */
    protected final static LogEntry nullLogger = new NullLogger();
    /**
     * Creates the loggers; chosen on the first call of getLogger.
     */
    protected static LoggingFacility facility;
    /**
     * A cache for the system-wide loggers.
     */
    protected static Map<String, AbstractLogger> loggers = new HashMap<String, AbstractLogger>();
    /**
     * The write channels registered within this logger.
     */
    protected Map<String, LogEntry> channels;
    /**
     * Determines how objects are formatted by describe (2 = short form).
     */
    protected int format = 2;
    /**
     * Caches the object ids for shortform output.
     */
    protected Map<Integer, String> objectIds;
    /**
     * Next ID for #objectIds.
     */
    protected int nextId;
    public static int counter;
    /**
     * Message fragments.
     */
    private static final String messages[] = {"", "", ""};

    /**
     * The facility of a Cezanne logging back end, set when this logger serves a {@link CezanneLogger}.
     */
    protected CezanneLoggingFacility loggingFacility;

    protected AbstractLogger() {
    }

    /**
     * Creates a back end for {@link CezanneLogger} owned by the given facility.
     */
    protected AbstractLogger(CezanneLoggingFacility loggingFacility) {
        this.loggingFacility = loggingFacility;
    }

    /**
     * Back-end view for {@link CezanneLogger}: the most detailed level enabled.
     */
    public CezanneLogger.Level getLogLevel(CezanneLogger cezanneLogger) {
        if (isDebugEnabled(null)) {
            return CezanneLogger.Level.DEBUG;
        }
        return isInfoEnabled(null) ? CezanneLogger.Level.INFO : CezanneLogger.Level.WARN;
    }

    /**
     * Back-end view for {@link CezanneLogger}; levels of this logger come from its own configuration.
     */
    public void setLogLevel(CezanneLogger cezanneLogger, CezanneLogger.Level level) {
    }

    /**
     * Back-end view for {@link CezanneLogger}.
     */
    public boolean isLevelEnabled(CezanneLogger cezanneLogger, Object source, CezanneLogger.Level level) {
        switch (level) {
            case DEBUG:
                return isDebugEnabled(source);
            case INFO:
                return isInfoEnabled(source);
            default:
                return true;
        }
    }

    /**
     * Back-end view for {@link CezanneLogger}: writes the formatted message at the given level.
     */
    public void logTextWithThrowable(CezanneLogger cezanneLogger, Object source, CezanneLogger.Level level,
                                     String message, Throwable cause) {
        switch (level) {
            case DEBUG:
                doDebug(source, message, cause);
                break;
            case INFO:
                doInfo(source, message, cause);
                break;
            default:
                doWarn(source, message, cause);
                break;
        }
    }

    /**
     * Back-end view for {@link CezanneLogger}: reports a measured duration at the level of the performance log.
     */
    public void logPerformance(CezanneLogger cezanneLogger, PerformanceLog performanceLog, String message, String name,
                               long nanos) {
        logTextWithThrowable(cezanneLogger, performanceLog, performanceLog.getLevel(), message, null);
    }


    /**
     * Returns the logger named after the given type.
     *
     * @param type the type to log. The logger is shared among all instances of this type.
     * @return a version of the default logger.
     * @see #getLogger(String)
     */
    public static AbstractLogger getLogger(Class<?> type) {
        return getLogger(type == null ? null : type.getName());
    }

    /**
     * Provides a system-wide named logger implementation. Loggers are cached by name. On the first call the logging
     * facility is looked up through ServiceRegistry; DefaultLoggingFacility is used if none is registered.
     * <p>
     * Note: Refer to {@link #getLogger(Class)} if you like to retrieve a logger for a class or product.
     * </p>
     *
     * @param loggerName is the name of the target object.
     * @return not null.
     * @see #getLogger(Class)
     */
    public static synchronized AbstractLogger getLogger(String loggerName) {
        AbstractLogger result = loggers.get(loggerName);
        if (result != null) {
            return result;
        }
        if (facility == null) {
            facility = JavaLogger::new;
            int minLevel = ConsoleLogger.minLevel;
            ConsoleLogger.minLevel = 3;
            LoggingFacility spec = ServiceRegistry.first(LoggingFacility.class);
            ConsoleLogger.minLevel = minLevel;
            if (spec != null) {
                facility = spec;
            }
        }
        AbstractLogger logger = facility.getLogger(loggerName);
        loggers.put(loggerName, logger);
        return logger;
    }

    /**
     * This log level enabled check is used to decide whether to evaluate a debug message or not. It is typically used to
     * "bypass" the costly toString() calls.
     * <pre>
     *     if (logger.isDebugEnabled(object)) {
     *         logger.debug(getType(), "Object has ID " + object.getId()+" and type "+describe(object.getClass())+".");
     *     }
     * </pre>
     *
     * @param source the component to check the log-enabled-state for.
     * @return true, if the component has a debug-enabled state.
     * @see #debug(Object, String)
     */
    public abstract boolean isDebugEnabled(Object source);

    /**
     * Writes a debug message
     *
     * @param source  of the log entry.
     * @param message the message to write as is (no guarantees for linebreaks and sanitzation)
     * @see #isDebugEnabled(Object)
     */
    public void debug(Object source, String message) {
        debug(source, message, null);
    }

    /**
     * Writes the message together with the current stack trace at debug level.
     *
     * @param source  of the log entry.
     * @param message the message to write as is (no guarantees for linebreaks and sanitzation)
     */
    public void debugWithStack(Object source, String message) {
        debug(source, message, new RuntimeException());
    }

    /**
     * Writes the message at debug level if debug is enabled.
     *
     * @param source  of the log entry.
     * @param message is written after formatting by {@link #formatMessage(Object, String)}.
     * @param cause   an optional cause that is also logged with its stack trace.
     */
    public void debug(Object source, String message, Throwable cause) {
        if (isDebugEnabled(source)) {
            doDebug(source, formatMessage(source, message), cause);
        }
    }

    /**
     * Actual logging happens here.
     *
     * @param source  of the log entry.
     * @param message the formatted message.
     * @param cause   to log.
     */
    protected abstract void doDebug(Object source, String message, Throwable cause);

    /**
     * This log level-enabled check is used to decide whether to evaluate a info message or not. It is typically used to
     * "bypass" the costly toString() calls.
     * <pre>
     *     if (logger.isInfoEnabled(object)) {
     *         logger.info(getType(), "Object has ID " + object.getId()+" and type "+describe(object.getClass())+".");
     *     }
     * </pre>
     *
     * @param source the component to check the log-enabled-state for.
     * @return true, if the component is info-enabled.
     * @see #info(Object, String)
     */
    public abstract boolean isInfoEnabled(Object source);

    /**
     * Logs a message at level info.
     *
     * @param source  of the log call
     * @param message to log.
     */
    public void info(Object source, String message) {
        info(source, message, null);
    }

    /**
     * Logs a message with callstack at level info.
     *
     * @param source  of the log call
     * @param message to log.
     * @param cause   an optional cause that is also logged with its stack trace.
     */
    public void info(Object source, String message, Throwable cause) {
        if (isInfoEnabled(source)) {
            doInfo(source, formatMessage(source, message), cause);
        }
    }

    /**
     * Actually logs a message at level info with callstack.
     *
     * @param source  the origin
     * @param message the formatted message.
     * @param cause   to log.
     */
    protected abstract void doInfo(Object source, String message, Throwable cause);

    /**
     * Writes a warning.
     *
     * @param source  the producing object
     * @param message to log.
     */
    public void warn(Object source, String message) {
        warn(source, message, null);
    }

    /**
     * Writes a warning and a stack trace.
     *
     * @param source  the producing object
     * @param message to log.
     * @param cause   to log.
     */
    public void warn(Object source, String message, Throwable cause) {
        doWarn(source, formatMessage(source, message), cause);
    }

    /**
     * Writes a warning.
     *
     * @param source  of the log entry.
     * @param message is written
     * @param cause   an optional cause that is also logged with its stack trace.
     */
    protected abstract void doWarn(Object source, String message, Throwable cause);

    /**
     * Prefixes the message with the log id if the source is a {@link Loggable}.
     *
     * @param source
     * @param message
     * @return
     */
    protected String formatMessage(Object source, String message) {
        if (!(source instanceof Loggable)) {
            return message;
        }
        String sid = ((Loggable) source).getLogId();
        return sid + messages[0] + message;
    }

    /**
     * Tells whether channels of the source are active. Delegates to {@link #isDebugEnabled(Object)}.
     *
     * @see #getChannel(Object, String)
     */
    public boolean isLogEnabled(Object source) {
        return isDebugEnabled(source);
    }

    /**
     * Provides the channel registered under <code>processId</code>, creating it on first use, and increments it.
     *
     * @param source    the source of the log-channel.
     * @param processId identifies the context of the log entries.
     * @return a logger channel enabled or not. This method never returns <code>null</code>.
     * @see #isLogEnabled(Object)
     */
    public LogEntry getChannel(Object source, String processId) {
        if (!isLogEnabled(source)) {
            return nullLogger;
        }
        if (channels == null) {
            channels = new HashMap<String, LogEntry>();
        }
        LogEntry channel = channels.get(processId);
        if (channel == null) {
            channel = new LogEntry(this, processId);
            channels.put(processId, channel);
        }
        channel.increment();
        return channel;
    }

    /**
     * Reports a measured duration. This implementation writes the observable id at debug level; subclasses may also use
     * the message and the duration.
     *
     * @param channel      the channel to associate the call with. Refer to {@link #getChannel(Object, String)}.
     * @param observableId allows to identify the observed context in a high granularity.
     * @param message      could contain informations about the measured context.
     * @param duration     the measured duration.
     */
    public void logDuration(LogEntry channel, String observableId, String message, long duration) {
        debug(channel, observableId);
    }

    /**
     * Writes a debug entry with stack trace unless <code>success</code> is true.
     *
     * @param success as returned by the method.
     */
    public void debugIfNot(Object source, boolean success) {
        if (success) {
            return;
        }
        debugWithStack(source, messages[1]);
    }

    /**
     * Formats the object. With format 2 the simple class name and an id per object is used, otherwise
     * String.valueOf.
     *
     * @param value
     * @return
     */
    public String describe(Object value) {
        switch (format) {
            case 2:
                if (value == null) {
                    return messages[2];
                }
                if (objectIds == null) {
                    objectIds = new HashMap<Integer, String>();
                }
                Integer hash = System.identityHashCode(value);
                String nid = objectIds.get(hash);
                if (nid == null) {
                    nid = String.valueOf(nextId++);
                    objectIds.put(hash, nid);
                }
                return "" + value.getClass().getSimpleName() + "" + nid + "";
            default:
                return String.valueOf(value); // => toString()
        }
    }

}
