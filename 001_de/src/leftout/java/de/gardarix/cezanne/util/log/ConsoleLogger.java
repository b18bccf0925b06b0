package de.gardarix.cezanne.util.log;

/**
 * A small logger that prints messages to System.out.
 */
public class ConsoleLogger extends AbstractLogger {
    /**
     * Lowest level that is written: 1 debug, 2 info, 3 warn.
     */
    public static int minLevel = 3;
    private static final String messages[] = {"", "", "", "", ""};

    /**
     * @return <code>true</code> if the specified level satisfies the current minLevel requirements.
     */
    protected boolean isLevelEnabled(int level) {
        return minLevel <= level;
    }

    /**
     * @return true if the debug level (1) is enabled.
     */
    @Override
    public boolean isDebugEnabled(Object o) {
        return isLevelEnabled(1);
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doDebug(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doDebug(Object source, String message, Throwable cause) {
        if (isLevelEnabled(1)) {
            printLine(messages[4], source, message, cause);
        }
    }

    /**
     * @return true if the info level (2) is enabled.
     */
    @Override
    public boolean isInfoEnabled(Object o) {
        return isLevelEnabled(2);
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doInfo(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doInfo(Object source, String message, Throwable cause) {
        if (isLevelEnabled(2)) {
            printLine(messages[3], source, message, cause);
        }
    }

    /**
     * @see de.gardarix.cezanne.util.log.AbstractLogger#doWarn(java.lang.Object, java.lang.String, java.lang.Throwable)
     */
    @Override
    protected void doWarn(Object source, String message, Throwable cause) {
        if (isLevelEnabled(3)) {
            printLine(messages[2], source, message, cause);
        }
    }

    /**
     * Formats the line. The line starts with the level, followed by the origin and the message.
     *
     * @param start
     * @param origin
     * @param text
     * @param cause
     */
    protected void printLine(String start, Object origin, String text, Throwable cause) {
        String tag = "";
        if (origin == null) {
            tag = messages[1];
        } else if (origin instanceof Class<?>) {
            tag = ((Class<?>) origin).getSimpleName();
        } else {
            tag = origin.getClass().getSimpleName();
        }
        System.out.println(start + messages[0] + tag + messages[0] + text);
        if (cause != null) {
            cause.printStackTrace(System.out);
        }
    }
}
