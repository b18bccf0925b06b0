package unnamed;

/**
 * Reports conditions that should not occur through the {@link Log}.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void info(Object source, Object message, Throwable throwable) {
        // Both methods only pass through to Log and never throw.
        Log.info(source, message, throwable);
    }

    public static void warn(Object source, Object message) {
        Log.warn(source, message);
    }
}
