/*
 * Logs a message together with the call stack of whoever asked for it, leaving the level check to
 * isLoggable and the output to warn, both supplied by subclasses. logAtLevel prints the message
 * first. It then prints one line per stack frame above the chosen depth, each line a prefix string
 * followed by the frame. callerStack does the frame trimming, and a static block fills the
 * two-entry string table at class load, before any instance can log.
 */
package unnamed;

public abstract class AbstractLogger implements LogSink {
    @Override
    public void setEnabled(boolean enabled) {
        // Only disabling has an effect: it logs entry 0 with Log.class as context, and depth 1
        // makes the trace start at the caller of setEnabled.
        if (!enabled) {
            this.logAtLevel(Log.class, strings[0] , 1);
        }
    }

    @Override
    public void logAtLevel(Object context, Object message, int level) {
        boolean logLoggingCalls = Log.enabled;
        if (!isLoggable(context)) {
            return;
        }
        warn(context, message);
        // level + 1 also drops this method's frame: with level 0, callerStack receives 1, skips 2
        // frames (itself and logAtLevel) and the trace starts at whoever called logAtLevel.
        StackTraceElement[] stack = callerStack(level + 1);

        for (int i = 0; i < stack.length; i++) {
            StackTraceElement t = stack[i];
            String msg = strings[1]+ t;
            warn(context, msg);
            // While Log.enabled was set on entry, only the innermost remaining frame is printed.
            if (logLoggingCalls) break;
        }
    }

    public static StackTraceElement[] callerStack(int skipFrames) {
        // Counts this method's own frame, element 0 of the captured trace; with skipFrames 2 and a
        // 10-frame trace, 3 frames are dropped and 7 returned.
        skipFrames++;

        Throwable capture = new Throwable();
        StackTraceElement[] stackTrace = capture.getStackTrace();

        // A trace no longer than the skip count gives an empty array rather than null, so callers
        // can loop without a check.
        if (stackTrace.length <= skipFrames) {
            stackTrace = new StackTraceElement[]{};
        } else {
            StackTraceElement[] trimmedStackTrace = new StackTraceElement[stackTrace.length - skipFrames];
            System.arraycopy(stackTrace, skipFrames, trimmedStackTrace, 0, stackTrace.length - skipFrames);
            stackTrace = trimmedStackTrace;
        }

        return stackTrace;
    }

    private static final String[] strings = new String[2];
    // decodes the string table, one entry per phase
    static {
        int index;
        String[] targetArray;
        targetArray = strings;
        index = 0;
        int phase = -1;
        String[] targetStrings = targetArray;
        String s = "";
        int targetIndex = 0;

        while (true) {
            char[] chars = s.toCharArray();
            if (chars.length > targetIndex) {
                for (int i = targetIndex; i < chars.length; i++) {
                    switch (i % 5) {
                        case 0:
                            chars[i] = (char)(chars[i] ^ 94);
                            break;
                        case 1:
                            chars[i] = (char)(chars[i] ^ 101);
                            break;
                        case 2:
                            chars[i] = (char)(chars[i] ^ 63);
                            break;
                        case 3:
                            chars[i] = (char)(chars[i] ^ 101);
                            break;
                        default:
                            chars[i] = (char)(chars[i] ^ 48);
                            break;
                    }
                }

                s = new String(chars);
                targetIndex = chars.length;
            }

            chars = null;
            String line = s.intern();
            // Starting in phase -1, the default branch fills entry 0; phase 0 then fills entry 1
            // and leaves the loop.
            switch(phase) {
                case 0: {
                    targetStrings[index] = line;

                    break;
                }

                default: {
                    targetStrings[index] = line;
                    targetStrings = strings;
                    index = 1;
                    s = "";
                    targetIndex = 0;
                    phase = 0;
                    continue;
                }
            }

            break;
        }
    }
}
