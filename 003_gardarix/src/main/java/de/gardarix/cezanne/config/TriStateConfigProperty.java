/*
 * Base config property for String-backed settings whose value is true, false or null, parsed by
 * CezanneJavaUtil.parseTriStateBoolean. Text that the parser rejects with IllegalArgumentException
 * logs a warning naming the property and the text, then yields null. Bad input therefore behaves
 * like an unset value.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Config property whose value is a tri-state Boolean: true, false or null.
 */
@CodeGroup("cezanne-core")
public class TriStateConfigProperty extends CezanneConfigProperty<String, Boolean> {
    public TriStateConfigProperty(CezanneProperty<String> property) {
        super(property);
    }


    /**
     * Implements CezanneConfigProperty.parseValue().
     */
    @Override
    protected Boolean parseValue(String text) {
        Boolean value = null;
        try {
            value = CezanneJavaUtil.parseTriStateBoolean(text);
        } catch (IllegalArgumentException ex) {
            // The warning is built from the ts pieces placed around the property name and the
            // rejected text.
            logger.warn(this, ts[2] +property.getName() +ts[0]+text+ts[1]);
        }
        return value;
    }

    private static final String[] ts;
    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        ts = strings;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        // Each char is XORed with one of five masks chosen by its index modulo 5, and the result
        // is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
