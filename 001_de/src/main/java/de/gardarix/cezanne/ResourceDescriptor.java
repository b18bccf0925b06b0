/*
 * ActionFlags subclass whose no-argument constructor supplies fixed values: the EnvironmentManager
 * class name, the number 2000 and the string held in strings.
 */
package de.gardarix.cezanne;

public class ResourceDescriptor extends ActionFlags {
    private static final String strings = decode("");

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        // Each character is combined with one of five keys picked by its index modulo five, and
        // the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ResourceDescriptor() {
        // strings is set during class initialisation, so it is ready before any instance passes it
        // on here.
        super(EnvironmentManager.class.getName(), 2000, strings);
    }
}
