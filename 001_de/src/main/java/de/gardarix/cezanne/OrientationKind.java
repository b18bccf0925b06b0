/*
 * Provides two shared horizontal-orientation constants, each registered by name in a static map as
 * it is built; forOrientation maps a ComponentOrientation onto them and returns null for vertical
 * ones. The field order matters: registry and strings are initialised before the two constants, so
 * the constructor finds a map to fill and a name to use.
 */
package de.gardarix.cezanne;

import java.awt.ComponentOrientation;
import java.util.HashMap;
import java.util.Map;

public class OrientationKind {
    protected static final Map<String, OrientationKind> registry = new HashMap<>();
    private static final String[] strings = { decode(""), decode("") };

    public static final OrientationKind leftToRight = new OrientationKind(strings[1]);
    public static final OrientationKind rightToLeft = new OrientationKind(strings[0]);

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        // The key cycles through five values chosen by index modulo five, and the result is
        // interned so equal names share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static OrientationKind forOrientation(ComponentOrientation co) {
        if (co.isHorizontal()) {
            return co.isLeftToRight() ? leftToRight : rightToLeft;
        } else {
            return null;
        }
    }

    protected String name;

    protected OrientationKind(String name) {
        this.name = name;
        registry.put(getName(), this);
    }

    public String getName() { return name; }
}
