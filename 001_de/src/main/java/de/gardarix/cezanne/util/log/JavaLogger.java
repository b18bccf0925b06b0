package de.gardarix.cezanne.util.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Forwards to an instance of {@link Logger}.
 *
 * @see #getLogger
 */
public class JavaLogger extends AbstractLogger {
    protected final static String packageName = JavaLogger.class.getPackage().getName();
    protected Logger logger;

    /**
     * Acquires a logger of java.util.logging.
     *
     * @param loggerName of the logger.
     */
    public JavaLogger(String loggerName) {
        logger = Logger.getLogger(loggerName);
    }

    /**
     * @see AbstractLogger#isDebugEnabled(Object)
     */
    @Override
    public boolean isDebugEnabled(Object source) {
        return logger.isLoggable(Level.FINE);
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doDebug(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doDebug(Object source, String message, Throwable cause) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(createRecord(Level.FINE, message, cause));
        }
    }

    /**
     * @see AbstractLogger#isInfoEnabled(Object)
     */
    @Override
    public boolean isInfoEnabled(Object source) {
        return logger.isLoggable(Level.INFO);
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doInfo(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doInfo(Object source, String message, Throwable cause) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(createRecord(Level.INFO, message, cause));
        }
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doWarn(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doWarn(Object source, String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(createRecord(Level.WARNING, message, cause));
        }
    }

    /**
     * Creates the log record. The source class and method are taken from the first stack element that follows the
     * elements of the logging package.
     *
     * @param level
     * @param message
     * @param cause
     * @return
     */
    protected LogRecord createRecord(Level level, String message, Throwable cause) {
        LogRecord record = new LogRecord(level, message);
        record.setThrown(cause);
        StackTraceElement stack[] = new Throwable().getStackTrace();
        boolean in = false;
        int stackOffset = stack.length;
        {
            // first element inside the logging package
            for (int i = 0; i < stack.length; i++) {
                in = stack[i].getClassName().startsWith(packageName);
                if (in) {
                    stackOffset = i;
                    break;
                }
            }
        }
        {
            // first element after it that is outside the logging package
            for (int i = stackOffset; i < stack.length; i++) {
                StackTraceElement trace = stack[i];
                String tracedType = trace.getClassName();
                if (!tracedType.startsWith(packageName)) {
                    record.setSourceClassName(tracedType);
                    record.setSourceMethodName(trace.getMethodName());
                    break;
                }
            }
        }
        return record;
    }

}
