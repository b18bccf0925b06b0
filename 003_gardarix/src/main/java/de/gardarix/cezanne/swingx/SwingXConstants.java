/*
 * Holds the library's package name and two prefixes built from it. The static initializer builds
 * each prefix by appending a suffix to the package name. It recovers each suffix by XOR-ing every
 * character of a literal with a key that cycles through five values by position. The fields are
 * final and set once when the class loads, so code reading defaultsPrefix or stylePrefix always
 * sees the finished values.
 */
package de.gardarix.cezanne.swingx;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Constants for the <b>cezanne-swingx</b> library.
 *
 * @noinspection javadoc
 */
@CodeGroup("cezanne-swingx")
public class SwingXConstants {

    /**
     * Read from the class's own package at runtime rather than written out, and both prefixes
     * below start with it.
     */
    public static final String packageName = SwingXConstants.class.getPackage().getName();

    protected static final String defaultsPrefix;

    protected static final String stylePrefix;

    static {
        // Decodes the obfuscated suffix character by character
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key depends on index % 5, so positions 0, 5, 10 use the first key and positions
            // 1, 6, 11 the second, restarting every five characters.
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 71;
                    break;
            }
            // XOR is its own inverse, so applying the same key sequence again would give back the
            // literal.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // intern() returns the pooled canonical String, so the prefix is identical to any equal
        // interned string.
        defaultsPrefix = packageName + new String(chars).intern();

        // The same variables and the same five-key cycle are reused for the second suffix, with
        // the index reset so the cycle starts again at its first key.
        chars = "".toCharArray();
        index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        stylePrefix = packageName + new String(chars).intern();
    }
}
