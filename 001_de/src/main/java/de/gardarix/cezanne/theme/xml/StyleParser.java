/*
 * Turns a style element into an IntSetting. parseElement starts from a clone of the inherited
 * setting, or from a new one, and sets its value from the one allowed attribute: a
 * whitespace-separated list of flags ORed into a bit mask. A zero result is rejected.
 * applyChildren then folds each parsed child object into the setting according to its type.
 * INSTANCE is created after TEXTS because the constructor reads TEXTS[13].
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.ColorScheme;
import de.gardarix.cezanne.DoublePoint;
import de.gardarix.cezanne.IntSetting;
import de.gardarix.cezanne.util.CezanneFont;
import de.gardarix.cezanne.util.CezanneUtils;

import java.util.List;
import java.util.StringTokenizer;

public class StyleParser extends ElementParser<IntSetting> {

    public static final StyleParser INSTANCE;

    private static final String[] TEXTS;

    // the texts are stored XOR-encoded and decoded once when the class is loaded
    static {
        TEXTS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("") };
        INSTANCE = new StyleParser();
    }

    /**
     * Uses the same five-position cycling XOR, here with keys 78, 113, 110, 126 and 14.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public StyleParser() {
        super(TEXTS[13], false, true, true);
    }

    @Override
    public IntSetting parseElement(ThemeXmlHandler parser, String uri, String localName, IntSetting currentObject, List<ThemeAttribute> children) throws ThemeParseException {
        // Cloning keeps the inherited setting unchanged when this element adds flags, fonts or
        // colors.
        if (currentObject != null)
            currentObject = (IntSetting) currentObject.clone();
        else
            currentObject = new IntSetting();
        // A repeated flags attribute replaces the earlier mask rather than adding to it.
        for (ThemeAttribute node : children) {
            if (node.hasName(TEXTS[15]))
                currentObject.setValue(parseStyleFlags(node));
            else
                throw unexpectedAttribute(node);
        }
        // An inherited nonzero value passes this check when the attribute is absent. Zero remains
        // when there is no attribute and nothing is inherited, or when the list holds only the
        // token that sets no bit.
        if (currentObject.getValue() == 0)
            throw new ThemeParseException(TEXTS[14]);
        return currentObject;
    }

    @Override
    protected IntSetting applyChildren(ThemeXmlHandler parser, String uri, String localName, IntSetting currentObject, List<Object> children) throws ThemeParseException {
        // Children apply in document order: a later ColorScheme or DoublePoint replaces an earlier
        // one, IntFlagEntry and ColorFlagEntry set entries by key, and a ValueHolder goes through
        // applyValue. Any other type aborts parsing.
        for (Object o : children) {
            if (o instanceof IntFlagEntry) {
                IntFlagEntry intFlag = (IntFlagEntry) o;
                currentObject.setIntFlag(intFlag.getKey(), intFlag.getValue());
            } else if (o instanceof ColorScheme) {
                currentObject.setColorScheme((ColorScheme) o);
            } else if (o instanceof ColorFlagEntry) {
                ColorFlagEntry colorFlag = (ColorFlagEntry) o;
                currentObject.setColorFlag(colorFlag.getKey(), colorFlag.getColor());
            } else if (o instanceof CezanneFont) {
                CezanneFont font = (CezanneFont) o;
                // The first font is stored as it is. Each later font, including one after an
                // inherited font, transforms the font already stored.
                if (currentObject.getFont() == null) {
                    currentObject.setFont(font);
                } else {
                    currentObject.setFont(currentObject.getFont().transform(font));
                }
            } else if (o instanceof ValueHolder) {
                currentObject.applyValue(((ValueHolder) o).getValue());
            } else if (o instanceof DoublePoint) {
                currentObject.setPoint((DoublePoint) o);
            } else {
                throw unexpectedChild(o);
            }
        }
        return currentObject;
    }

    protected int parseStyleFlags(ThemeAttribute node) throws ThemeParseException {
        int value = 0;
        // StringTokenizer splits on spaces, tabs, newlines, carriage returns and form feeds, and
        // each token is uppercased before it is compared. For example, tokens matching TEXTS[2]
        // and TEXTS[3] give 0x1 | 0x4 = 0x5. A repeated token sets the same bit again, and
        // TEXTS[4] and TEXTS[0] both set 0x2.
        StringTokenizer toks = new StringTokenizer(requireValue(node).getValue());
        while (toks.hasMoreTokens()) {
            String flag = toks.nextToken().toUpperCase();
            if (CezanneUtils.equalStrings(flag, TEXTS[2]))
                value |= 0x1;
            else if (CezanneUtils.equalStrings(flag, TEXTS[4]) || CezanneUtils.equalStrings(flag, TEXTS[0]))
                value |= 0x2;
            else if (CezanneUtils.equalStrings(flag, TEXTS[3]))
                value |= 0x4;
            else if (CezanneUtils.equalStrings(flag, TEXTS[8]))
                value |= 0x8;
            else if (CezanneUtils.equalStrings(flag, TEXTS[1]))
                value |= 0x100;
            else if (CezanneUtils.equalStrings(flag, TEXTS[7]))
                value |= 0x200;
            else if (CezanneUtils.equalStrings(flag, TEXTS[9]))
                value |= 0x400;
            else if (CezanneUtils.equalStrings(flag, TEXTS[5]))
                value |= 0x100000;
            else if (CezanneUtils.equalStrings(flag, TEXTS[12]))
                value |= 0x200000;
            // the last accepted token sets no bit
            else if (!CezanneUtils.equalStrings(flag, TEXTS[6]))
                throw new ThemeParseException(TEXTS[10] + flag + TEXTS[11]);
        }
        // Any unrecognized token has already thrown, with the message TEXTS[10] + token +
        // TEXTS[11].
        return value;
    }

}
