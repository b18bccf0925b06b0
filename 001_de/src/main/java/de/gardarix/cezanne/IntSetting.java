/*
 * Holds a single int as a Setting, adds it to the inherited description, and merges only with
 * another IntSetting that has the same value. Merging does its own checks first, then hands the
 * shared work to Setting.mergeFrom.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.DescriptionBuilder;

public class IntSetting
    extends Setting
{
    private static final long serialVersionUID = 1L;

    private static final String[] strings = { decode(""), decode(""), decode("") };

    protected int value;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    @Override
    protected DescriptionBuilder describe() {
        DescriptionBuilder result = super.describe();
        // The int is appended after whatever the superclass description already holds, under the
        // first entry of strings.
        result.add(strings[0], value);
        return result;
    }

    @Override
    public IntSetting mergeFrom(Setting other) {
        // A null partner leaves this setting unchanged and skips the superclass merge entirely.
        if (other == null) {
            return this;
        }
        CezanneUtils.checkAssignable(strings[2], other, IntSetting.class);

        IntSetting otherSetting = (IntSetting) other;
        // Differing values are a conflict: 3 merged with 4 throws, while 3 merged with 3 goes on
        // to the superclass merge.
        if(value != otherSetting.value) throw new IllegalArgumentException(strings[1]);

        return (IntSetting) super.mergeFrom(other);
    }

    // XOR-decodes an embedded string
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Keys repeat every five characters, chosen by i % 5, so index 7 uses the same key as
            // index 2.
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
