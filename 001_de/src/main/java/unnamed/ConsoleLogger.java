/*
 * Prints log records to standard output, one line per part, each prefixed with a timestamp, a
 * level name and a separator. LevelLogger decides whether a record passes. formatMessage turns
 * context, message and cause into lines, and write stamps and prints them. The date pattern, level
 * names and separator come from a seven-entry string table that the static block fills at class
 * load.
 */
package unnamed;

import de.gardarix.Counters;
import de.gardarix.StringListWriter;
import de.gardarix.SwingUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ConsoleLogger extends LevelLogger {
    /**
     * The default threshold is FATAL (5), so only fatal records pass: isErrorEnabled tests 5 <= 4
     * and fails.
     */
    public ConsoleLogger() {
        this(FATAL);
    }

    public ConsoleLogger(int level) {
        setLevel(level);
        // createDateFormat is overridable and called from here, so an override runs before the
        // subclass's own fields are initialized and must not depend on them.
        dateFormat = createDateFormat();
    }

    protected DateFormat createDateFormat() {
        return new SimpleDateFormat(strings[6]);
    }

    @Override
    protected String[] formatMessage(Object context, Object message, Throwable cause) {
        boolean logLoggingCalls = Log.enabled;
        
        ArrayList result = new ArrayList();
        StringBuffer prefix = new StringBuffer();

        if (context != null) {
            // A Class context is described directly and any other object by its runtime class, so
            // passing an instance or its class gives the same prefix.
            Class contextClass;
            if (context instanceof Class) {
                contextClass = (Class) context;
            } else {
                contextClass = context.getClass();
            }
            String describedClass = describeClass(contextClass);
            prefix.append(describedClass).append(strings[4]);
        }

        if (message != null) {
            prefix.append(message);
        }

        // Nothing is added when both context and message are null, so a record carrying only a
        // cause starts straight with the stack trace lines.
        if (prefix.length() > 0) {
            result.add(prefix.toString());
        }

        if (cause != null) {
            // Each line of the cause's printed stack trace becomes its own part, so write prints
            // every one behind the same prefix.
            StringListWriter printWriter = new StringListWriter();
            cause.printStackTrace(printWriter);
            result.addAll(Arrays.asList(printWriter.getLines()));
        }

        // May be empty, in which case write prints nothing.
        String[] retval = (String[]) result.toArray(new String[result.size()]);
        if (Counters.enabled != 0) Log.enabled = !logLoggingCalls;
        return retval;
    }

    protected String describeClass(Class context) {
        return SwingUtils.getSimpleName(context);
    }

    @Override
    protected synchronized void write(int typeCode, String[] parts) {
        boolean logLoggingCalls = Log.enabled;

        // One timestamp per record, shared by all of its lines.
        Date now = new Date();
        String formattedDate = dateFormat.format(now);

        // Stays empty for a type code outside the five levels.
        String levelName = "";

        // with Log.enabled set, each case falls through to the next
        switch (typeCode) {
            case FATAL: {
                levelName = strings[5];
                if (!logLoggingCalls) break;
                Counters.enabled = Counters.enabled + 1;
            }
            case ERROR: {
                levelName = strings[1];
                if (!logLoggingCalls) break;
            }
            case INFO: {
                levelName = strings[3];
                if (!logLoggingCalls) break;
            }
            case DEBUG: {
                levelName = strings[2];
                if (!logLoggingCalls) break;
            }
            case TRACE: {
                levelName = strings[0];
            }
        }
        String infoString = formattedDate + " " + levelName + strings[4];

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            System.out.print(infoString);
            System.out.println(part);
            // When Log.enabled was set on entry, only the first part is printed.
            if (logLoggingCalls) break;
        }

    }

    /**
     * Set once in the constructor and used only inside the synchronized write.
     */
    protected DateFormat dateFormat;

    private static final String[] strings = new String[7];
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
            // Positions below targetIndex were transformed on an earlier pass, so only new
            // positions get the key, which repeats every five characters.
            if (chars.length > targetIndex) {
                for (int i = targetIndex; i < chars.length; i++) {
                    switch (i % 5) {
                        case 0:
                            chars[i] = (char)(chars[i] ^ 14);
                            break;
                        case 1:
                            chars[i] = (char)(chars[i] ^ 90);
                            break;
                        case 2:
                            chars[i] = (char)(chars[i] ^ 14);
                            break;
                        case 3:
                            chars[i] = (char)(chars[i] ^ 125);
                            break;
                        default:
                            chars[i] = (char)(chars[i] ^ 53);
                            break;
                    }
                }

                s = new String(chars);
                targetIndex = chars.length;
            }

            chars = null;
            String line = s.intern();
            // Phase -1 fills entry 0. Each of phases 0 to 4 stores one entry, advances index and
            // phase, and resets s and targetIndex. Phase 5 stores entry 6 and leaves the loop.
            switch(phase) {
                case 0: {
                    targetStrings[index] = line;

                    index = 2;
                    s = "";
                    targetIndex = 0;
                    phase = 1;
                    continue;
                }

                case 1: {
                    targetStrings[index] = line;

                    index = 3;
                    s = "";
                    targetIndex = 0;
                    phase = 2;
                    continue;
                }

                case 2: {
                    targetStrings[index] = line;

                    index = 4;
                    s = "";
                    targetIndex = 0;
                    phase = 3;
                    continue;
                }

                case 3: {
                    targetStrings[index] = line;

                    index = 5;
                    s = "";
                    targetIndex = 0;
                    phase = 4;
                    continue;
                }

                case 4: {
                    targetStrings[index] = line;

                    index = 6;
                    s = "";
                    targetIndex = 0;
                    phase = 5;
                    continue;
                }

                case 5: {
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
