/*
 * Adds a numeric threshold to the logger. Each public method runs one isXxxEnabled test against
 * level and, only if it passes, has the subclass formatMessage and then write with a fixed level
 * code, so suppressed calls cost no formatting. The codes run from TRACE 1 to FATAL 5, and a test
 * passes when level is at most its code.
 */
package unnamed;

public abstract class LevelLogger extends AbstractLogger {
    /**
     * With level 3, fatal, error, info and warn pass, while debug and trace, which test against
     * DEBUG (2), are dropped.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void fatal(Object context, Object message, Throwable cause) {
        if (!isFatalEnabled(context)) return;
        write(FATAL, formatMessage(context, message, cause));
    }

    public void error(Object context, Object message, Throwable cause) {
        if (!isErrorEnabled(context)) return;
        write(ERROR, formatMessage(context, message, cause));
    }

    @Override
    public void info(Object context, Throwable cause) {
        info(context, null, cause);
    }

    @Override
    public void info(Object context, Object message, Throwable cause) {
        if (!isLoggable(context)) return;
        write(INFO, formatMessage(context, message, cause));
    }

    @Override
    public void debug(Object context, Throwable cause) {
        debug(context, null, cause);
    }

    @Override
    public void debug(Object context, Object message, Throwable cause) {
        if (!isInfoEnabled(context)) return;
        write(DEBUG, formatMessage(context, message, cause));
    }

    @Override
    public void fatal(Object context, Object message) {
        fatal(context, message, null);
    }

    @Override
    public void error(Object context, Object message) {
        error(context, message, null);
    }

    /**
     * warn has no level of its own: it logs at INFO through info.
     */
    @Override
    public void warn(Object context, Object message) {
        info(context, message, null);
    }

    /**
     * trace likewise logs at DEBUG through debug.
     */
    @Override
    public void trace(Object context, Object message) {
        debug(context, message, null);
    }

    public boolean isFatalEnabled(Object context) {
        return level <= FATAL;
    }

    public boolean isErrorEnabled(Object context) {
        return level <= ERROR;
    }

    @Override
    public boolean isLoggable(Object context) {
        return level <= INFO;
    }

    public boolean isInfoEnabled(Object context) {
        return level <= DEBUG;
    }

    protected abstract String[] formatMessage(Object context, Object message, Throwable cause);

    protected abstract void write(int level, String[] parts);

    /**
     * Zero until setLevel is called, which lets every level through.
     */
    protected int level;
    static final int ERROR = 4;
    static final int INFO = 3;
    static final int DEBUG = 2;
    static final int TRACE = 1;
    static final int FATAL = 5;

    public void info(Object context, Object message) {
        info(context, message, null);
    }

    public void debug(Object context, Object message) {
        debug(context, message, null);
    }
}
