/*
 * Base for logger back ends: callers pass a CezanneLogger and an emitter, and every message method
 * funnels through log, which checks isLevelEnabled, runs MessageFormat when the text holds a
 * brace, pulls a trailing Throwable out of the arguments and hands the result to
 * logTextWithThrowable. Subclasses supply the level lookup, level storage and final output. The
 * WithStackTrace variants attach a fresh RuntimeException to capture the call site, and the
 * AndDebug variants split one failure into a short entry plus a debug entry. Performance timers
 * are cached per name and handed out only when their level is enabled; otherwise a shared no-op
 * timer is returned.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.util.log.CezanneLogger.Level;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

@CodeGroup("cezanne-util")
public abstract class AbstractLogger {

    /**
     * Shared timer whose methods do nothing, so callers can time code the same way whether or not
     * performance logging is on.
     */
    protected static final PerformanceLog NO_OP_LOG;

    protected CezanneLoggingFacility facility;
    /**
     * Timers keyed by name, created on first use in getPerformanceLog; a later request for the
     * same name returns the same instance restarted, so overlapping timings under one name share
     * state.
     */
    protected Map<String, PerformanceLog> performanceLogs;
    private static final String[] strings;

    static {
        // string table, stored XOR-encoded
        String[] encoded = new String[] {"", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each character is XORed with one of five keys picked by its position modulo 5, so the
        // keys repeat along the string, and the result is interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        NO_OP_LOG = new NoOpPerformanceLog();
    }

    public AbstractLogger(CezanneLoggingFacility facility) {
        this.facility = facility;
    }

    /**
     * Reports the facility's switch, independent of any level.
     */
    public boolean isEnabled() {
        return facility.isEnabled();
    }

    @PrivateAPI
    public abstract Level getLogLevel(CezanneLogger cezanneLogger);

    @PrivateAPI
    public abstract void setLogLevel(CezanneLogger cezanneLogger, Level logLevel);

    /**
     * Central level test behind every is*Enabled helper, log and isPerformanceEnabled; subclasses
     * decide how logger, emitter and level combine.
     */
    @PrivateAPI
    public abstract boolean isLevelEnabled(CezanneLogger cezanneLogger, Object emitter, Level logLevel);

    @PrivateAPI
    public boolean isDebugEnabled(CezanneLogger cezanneLogger, Object emitter) {
        return isLevelEnabled(cezanneLogger, emitter, Level.DEBUG);
    }

    @PrivateAPI
    public boolean isInfoEnabled(CezanneLogger cezanneLogger, Object emitter) {
        return isLevelEnabled(cezanneLogger, emitter, Level.INFO);
    }

    @PrivateAPI
    public boolean isWarnEnabled(CezanneLogger cezanneLogger, Object emitter) {
        return isLevelEnabled(cezanneLogger, emitter, Level.WARN);
    }

    @PrivateAPI
    public boolean isErrorEnabled(CezanneLogger cezanneLogger, Object emitter) {
        return isLevelEnabled(cezanneLogger, emitter, Level.ERROR);
    }

    @PrivateAPI
    public void log(CezanneLogger cezanneLogger, Object emitter, Level level, String message, Object ... arguments) {
        if (!isLevelEnabled(cezanneLogger, emitter, level)) {
            return;
        }

        // Formatting is tried only when a brace is present, so plain messages pass through
        // untouched. Single quotes are replaced first because MessageFormat treats them as quoting
        // characters that would hide placeholders.
        if (message != null && message.indexOf('{') != -1) {
            String message1 = message.replace("'", strings[0]);

            try {
                // Arguments beyond the placeholders are ignored here, e.g. "Read {0} rows" with
                // (5, ex) becomes "Read 5 rows" while ex is still passed on below; a malformed
                // pattern leaves the message as given.
                message = MessageFormat.format(message1, arguments);
            }
            catch (Exception ex) {
                /* whatever, we live with the unformatted string */
            }
        }
        // The throwable is taken whether or not formatting ran, so a message without placeholders
        // can still carry an exception.
        Throwable throwable = extractThrowable(arguments);
        logTextWithThrowable(cezanneLogger, emitter, level, message, throwable);
    }

    @PrivateAPI
    public abstract void logTextWithThrowable(CezanneLogger cezanneLogger, Object emitter, Level level, String message,
                                              Throwable throwable);

    @PrivateAPI
    public void debug(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        log(cezanneLogger, emitter, Level.DEBUG, message, arguments);
    }

    @PrivateAPI
    public void debugWithStackTrace(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        // The level is checked before the RuntimeException is built, so no stack is captured when
        // disabled; the new exception goes last and is therefore what log extracts, even if the
        // caller already passed one.
        if (isLevelEnabled(cezanneLogger, emitter, Level.DEBUG)) {
            log(cezanneLogger, emitter, Level.DEBUG, message, appendThrowable(arguments, new RuntimeException()));
        }
    }

    @PrivateAPI
    public void info(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        log(cezanneLogger, emitter, Level.INFO, message, arguments);
    }

    @PrivateAPI
    public void infoWithStackTrace(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        if (isLevelEnabled(cezanneLogger, emitter, Level.INFO)) {
            log(cezanneLogger, emitter, Level.INFO, message, appendThrowable(arguments, new RuntimeException()));
        }
    }

    @PrivateAPI
    public void warn(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        log(cezanneLogger, emitter, Level.WARN, message, arguments);
    }

    @PrivateAPI
    public void warnWithStackTrace(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        if (isLevelEnabled(cezanneLogger, emitter, Level.WARN)) {
            log(cezanneLogger, emitter, Level.WARN, message, appendThrowable(arguments, new RuntimeException()));
        }
    }

    @PrivateAPI
    public void warnAndDebug(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        // Only a Throwable in last position triggers the split; otherwise this is a plain warn.
        Throwable throwable = extractThrowable(arguments);
        if (throwable == null) {
            warn(cezanneLogger, emitter, message, arguments);
            return;
        }

        String exceptionClassName = throwable.getClass().getSimpleName();
        // The warn entry gets the exception's simple class name and message inline, and since the
        // same arguments are passed on, log extracts the throwable for it too. getMessage text is
        // appended before formatting, so braces or quotes in it also go through MessageFormat.
        warn(cezanneLogger, emitter, message + strings[6] + exceptionClassName + strings[4] + throwable.getMessage(),
             arguments);
        // A second entry at DEBUG names the exception class and carries the throwable through the
        // trailing argument; it is dropped unless DEBUG is enabled.
        debug(cezanneLogger, emitter, message + strings[5] + exceptionClassName + ":", arguments);
    }

    @PrivateAPI
    public void error(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        log(cezanneLogger, emitter, Level.ERROR, message, arguments);
    }

    @PrivateAPI
    public void errorWithStackTrace(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        if (isLevelEnabled(cezanneLogger, emitter, Level.ERROR)) {
            log(cezanneLogger, emitter, Level.ERROR, message, appendThrowable(arguments, new RuntimeException()));
        }
    }

    @PrivateAPI
    public void errorAndDebug(CezanneLogger cezanneLogger, Object emitter, String message, Object ... arguments) {
        // Same split as warnAndDebug, with the short entry logged at ERROR.
        Throwable throwable = extractThrowable(arguments);
        if (throwable == null) {
            error(cezanneLogger, emitter, message, arguments);
            return;
        }

        String exceptionClassName = throwable.getClass().getSimpleName();
        error(cezanneLogger, emitter, message + strings[3] + exceptionClassName + strings[1] + throwable.getMessage(),
              arguments);
        debug(cezanneLogger, emitter, message + strings[2] + exceptionClassName + ":", arguments);
    }

    @PrivateAPI
    public boolean isPerformanceEnabled(CezanneLogger cezanneLogger, Object emitter, Level level) {
        return isLevelEnabled(cezanneLogger, emitter, level);
    }

    @PrivateAPI
    public PerformanceLog getPerformanceLog(CezanneLogger cezanneLogger, Object emitter, String name) {
        // Timers requested without a level measure at DEBUG.
        return getPerformanceLog(cezanneLogger, emitter, Level.DEBUG, name);
    }

    @PrivateAPI
    public PerformanceLog getPerformanceLog(CezanneLogger cezanneLogger, Object emitter, Level level, String name) {
        // Disabled levels get the shared no-op timer, so no map entry is made.
        if (!isPerformanceEnabled(cezanneLogger, emitter, level)) {
            return NO_OP_LOG;
        }
        if (performanceLogs == null) {
            performanceLogs = new HashMap<String, PerformanceLog>();
        }
        PerformanceLog log = performanceLogs.get(name);
        if (log == null) {
            log = new PerformanceLog(cezanneLogger, name);
            performanceLogs.put(name, log);
        }
        // Each call restarts the timer, replacing any earlier start mark and the level it will
        // report with.
        log.start(level);
        return log;
    }

    @PrivateAPI
    public void logPerformance(CezanneLogger cezanneLogger, PerformanceLog performanceLog, String message, String name,
                               long averageNanos) {
        // The timer itself is the emitter, and the entry uses the level given at the timer's last
        // start.
        log(cezanneLogger, performanceLog, performanceLog.getLevel(), message);
    }

    /**
     * Returns a new array one longer with the throwable last, leaving the input array unchanged; a
     * null throwable returns the input itself.
     */
    protected Object[] appendThrowable(Object[] arguments, Throwable throwable) {
        if (throwable == null) {
            return arguments;
        }
        Object[] newArguments = new Object[arguments.length + 1];
        System.arraycopy(arguments, 0, newArguments, 0, arguments.length);
        newArguments[newArguments.length - 1] = throwable;
        return newArguments;
    }

    /**
     * Only the last argument is inspected; a Throwable anywhere else stays a plain formatting
     * argument, and null or empty arguments yield null.
     */
    protected Throwable extractThrowable(Object[] arguments) {
        if (arguments == null || arguments.length == 0) {
            return null;
        }
        Object lastArgument = arguments[arguments.length - 1];
        return (lastArgument instanceof Throwable ? (Throwable)lastArgument : null);
    }

    /**
     * Overrides start and every log method with empty bodies, so its null logger and name are
     * never read.
     */
    protected static class NoOpPerformanceLog extends PerformanceLog {

        public NoOpPerformanceLog() {
            super(null, null);
        }

        @Override public void logSample() {}

        @Override public void logSample(int size) {}

        @Override public void logPeriodically() {}

        @Override public void logPeriodically(int size) {}

        @Override public void logWindowAverage() {}

        @Override public void logWindowAverage(int size) {}

        @Override public void start(Level level) {}
    }

}
