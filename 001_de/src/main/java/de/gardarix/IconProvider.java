package de.gardarix;

import javax.swing.Icon;

/**
 * 
 * An icon decorator that supplies the same icon for the enabled and the
 * disabled state.
 * 
 * 
 */
public class IconProvider extends IconButtonDecorator {

    @Override
    protected Icon getIcon() {
        return IconLoader.getIcon(this, strings); 
    }

    @Override
    protected Icon getDisabledIcon() {
        return IconLoader.getIcon(this, strings);
    }

    /**
     * Decodes an obfuscated string literal (XOR with a five-value key).
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 19;
                break;
            case 1:
                key = 90;
                break;
            case 2:
                key = 111;
                break;
            case 3:
                key = 105;
                break;
            default:
                key = 49;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String strings = decode("");
}
