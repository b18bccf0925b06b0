/*
 * Supplies an EnvironmentManager through LazyInstance, handing the key, type and value to the
 * superclass, and rejects a created manager whose isSupported is false. Two accessors read system
 * properties named by the two strings that the static initializer stores in keys.
 */
package de.gardarix.cezanne;

public class ValidatedObjectLoader extends LazyInstance<EnvironmentManager> {
    public ValidatedObjectLoader(String key, int type, String value) {
        super(EnvironmentManager.class, key, type, value);
    }

    @Override
    protected EnvironmentManager createInstance() throws Throwable {
        // The superclass builds the instance; an unsupported one is replaced by null rather than
        // returned, and any failure during creation propagates as the declared Throwable.
        EnvironmentManager result = super.createInstance();
        return result.isSupported() ? result : null;
    }

    public String readPrimaryProperty() {
        // Returns null when the property is not set, as System.getProperty does.
        return System.getProperty(keys[0]);
    }

    public String readSecondaryProperty() {
        return System.getProperty(keys[1]);
    }

    // Generated deobfuscation code
    private static final String[] keys;

    static {
        // Fills keys in two passes, XOR-ing each character with a key that repeats every five
        // positions; slot 0 is stored first, then slot 1, and only then is the array published.
        String[] values = new String[2];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int stage = -1;
        decoding: while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode && position < chars.length) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 108;
                            break;
                        case 1:
                            key = 53;
                            break;
                        case 2:
                            key = 99;
                            break;
                        case 3:
                            key = 101;
                            break;
                        default:
                            key = 59;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    decode = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (currentStage) {
                        case 0:
                            target[index] = value;
                            keys = values;
                            break decoding;
                        default:
                            target[index] = value;
                            target = values;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue decoding;
                    }
                }
                decode = true;
            }
        }
    }
}
