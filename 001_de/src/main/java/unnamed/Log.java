/*
 * Static front for logging that forwards each call to the sink returned by the platform's options
 * object. Every method fetches the sink anew on each call, so a sink installed later is picked up
 * without re-initialising anything. When no sink is available the call returns at once, so
 * messages are dropped rather than raising a NullPointerException.
 */
package unnamed;

public class Log {
    public static boolean enabled = false;
    
    /**
     * The options object returned by Platform.getInstance() acts as the sink; subclasses may
     * override this to supply another one.
     */
    protected static LogSink getLogger() {
        return Platform.getInstance().getOptions();
    }

    public static void info( Object source, Object message) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.info( source, message);
    }

    public static void debug( Object source, Object message) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.debug( source, message);
    }

    public static void warn( Object source, Object message) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.warn( source, message);
    }

    public static void info( Object source, Object message, Throwable throwable) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.info( source, message, throwable);
    }

    public static void info( Object source, Throwable throwable) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.info( source, throwable);
    }

    public static void trace( Object source, Object message) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.trace( source, message);
    }

    public static void debug( Object source, Object message, Throwable throwable) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.debug( source, message, throwable);
    }

    public static void debug( Object source, Throwable throwable) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.debug( source, throwable);
    }

    public static void notice( Object source, Object message) {
        LogSink logger = getLogger();
        if( logger == null) return;
        // Notices have no method of their own on the sink and go through logAtLevel with level 1.
        logger.logAtLevel( source, message, 1);
    }
    
    public static void setEnabled( boolean debug) {
        LogSink logger = getLogger();
        if( logger == null) return;
        // Only the sink's state changes here; the static enabled field above is not written by
        // this call.
        logger.setEnabled( debug);
    }

    /**
     * Logs an error: the message as a warning, the throwable with its stack trace at debug level.
     */
    public static void e( Object source, Object message, Throwable throwable) {
        LogSink logger = getLogger();
        if( logger == null) return;
        logger.warn( source, message);
        logger.debug( source, throwable);
    }
}
