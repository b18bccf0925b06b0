/*
 * Supplies the normal and disabled icons of a button decorator by passing this instance and a name
 * to IconLoader.getIcon. Both names come from a string table decoded once when the class loads.
 */
package de.gardarix;

import javax.swing.Icon;

/**
 * Provides an icon and a disabled icon.
 */
public class ActionIcons extends IconButtonDecorator {

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Position modulo 5 picks one of five masks, so position 3 uses mask 118.
                switch (i % 5) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[index] = new String(chars).intern();
        }
    }


    /**
     * Returns the default icon.
     */
    @Override
    protected Icon getIcon() {
        // Uses table entry 0, while getDisabledIcon uses entry 1 with the same first argument.
        return IconLoader.getIcon(this, strings[0]);
    }


    /**
     * Returns the disabled icon.
     */
    @Override
    protected Icon getDisabledIcon() {
        return IconLoader.getIcon(this, strings[1]);
    }
}
