/*
 * A Properties table that expands references inside string values as they are stored. put runs
 * each String value through expandVariables, which replaces each reference group matched by a
 * class-wide pattern with the value already stored under the referenced key. Because expansion
 * happens on insertion, a reference resolves only to keys added before it, and unresolved
 * references stay in the text. loadWithLog wraps the normal load so that expansion failures during
 * that load are reported to a given stream.
 */
package de.gardarix.cezanne;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extension of {@link Properties} that replaces references to other
 * properties in string values and supports loading with an error log stream.
 */
public class ExpandingProperties extends Properties {
    private static final long serialVersionUID = 1L;
    /**
     * Must match a whole value for expansion to happen; each capturing group is one reference.
     */
    protected static final Pattern VARIABLE_PATTERN;
    /**
     * When non-null, loading is in progress and errors are printed to this
     * stream.
     */
    protected PrintStream errorStream;
    /**
     * Two message fragments put around the key and value when a failed expansion is reported.
     */
    private static final String[] messages;

    static {
        messages = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")) };
        VARIABLE_PATTERN = Pattern.compile(decodeString(decodeChars("")));
    }

    protected ExpandingProperties() {
    }

    /**
     * Load properties from the given stream and print errors into the given
     * stream.
     */
    public synchronized void loadWithLog(InputStream is, PrintStream errorStream1)
            throws IOException {
        // load adds entries through put, so this field tells put that a logged load is running;
        // the finally clears it even when reading fails.
        errorStream = errorStream1;
        try {
            load(is);
        } finally {
            errorStream = null;
        }
    }

    @Override
    public synchronized Object put(Object key, Object newValue) {
        // Non-string values are stored untouched. If expansion throws, the unexpanded value is
        // still stored, and the error is printed only during loadWithLog.
        if (newValue instanceof String) {
            try {
                newValue = expandVariables((String) newValue);
            } catch (Exception e) {
                if (errorStream != null) {
                    errorStream.println(messages[1] + key + "" + newValue + messages[0]);
                    e.printStackTrace(errorStream);
                }
            }
        }
        return super.put(key, newValue);
    }

    protected String expandVariables(String raw) {
        boolean enabled = AbstractComponentRenderer.enabled;
        Matcher matcher = VARIABLE_PATTERN.matcher(raw);
        String result = raw;
        // matches() requires the entire string to fit the pattern; a value that does not match as
        // a whole is stored unchanged.
        if (matcher.matches()) {
            for (int i = 1; i <= matcher.groupCount(); i++) {
                String variable = matcher.group(i);
                // The key is the group text without its first two and last characters; for
                // example, a 9-character group yields a 6-character key.
                String variableKey = variable.substring(2, variable.length() - 1);
                if (enabled) {
                    return variableKey;
                }
                Object value = get(variableKey);
                String valueStr = variable;
                if (value != null) {
                    valueStr = value.toString();
                }
                // replace swaps every occurrence of the reference, so a reference repeated in one
                // value resolves in one step; a missing key leaves the reference as written.
                result = result.replace(variable, valueStr);
            }
        }
        return result;
    }

    private static char[] decodeChars(String raw) {
        char[] chars = raw.toCharArray();
        do {
            int l = chars.length;
            if (l >= 2) {
                break;
            }
            if (l != 0) {
                chars[0] = (char) (chars[0] ^ 0x18);
                break;
            }
        } while (true);
        return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, and returns the
     * interned string.
     */
    private static String decodeString(char[] chars) {
        // the first character is decoded even for strings shorter than two
        int i = 0;
        while (i < chars.length) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 69;
                    break;
                case 1:
                    k = 62;
                    break;
                case 2:
                    k = 2;
                    break;
                case 3:
                    k = 11;
                    break;
                default:
                    k = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
            i++;
        }
        return new String(chars).intern();
    }

}
