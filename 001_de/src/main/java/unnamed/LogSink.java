package unnamed;

/**
 * Target of the messages passed on by {@link Log}.
 */
public interface LogSink {
	boolean isLoggable(Object source);
    void info(Object source, Object message);
    void debug(Object source, Object message);
    void warn(Object source, Object message);
    void info(Object source, Object message, Throwable throwable);
    void info(Object source, Throwable throwable);
	void logAtLevel(Object source, Object message, int level);
    void trace(Object source, Object message);
    void debug(Object source, Object message, Throwable throwable);
    void debug(Object source, Throwable throwable);
    void setEnabled( boolean enable);

    /**
     * Logs a fatal error; sinks without such a level log it as a warning.
     */
    default void fatal(Object source, Object message) {
        warn(source, message);
    }

    /**
     * Logs an error; sinks without such a level log it as a warning.
     */
    default void error(Object source, Object message) {
        warn(source, message);
    }
}
