/*
 * Turns one theme element's attributes into a weighted paint entry. The entry is either a
 * WeightedCell holding two packed color ints or a LevelRange holding two index ranges, and each
 * carries a weight. An existing block seeds the values, and each attribute then overrides one of
 * them. The final check rejects any result where both colors and ranges are set. Attribute names
 * are matched by identity against the interned entries of STRINGS, which decode builds when the
 * class is initialized.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.IndexRange;
import de.gardarix.cezanne.LevelRange;
import de.gardarix.cezanne.WeightedCell;
import de.gardarix.cezanne.Weighted;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * a weighted paint definition given either by two colors or by two ranges; mixing both is rejected.
 * an unset color is encoded as 0x00ffffff.
 */
@CodeGroup("cezanne-core")
public class ColorPaintHandler extends AbstractElementHandler<Weighted> {
    
    /**
     * create our handler, but delegate creation to super class
     */
    public ColorPaintHandler() {
        super(STRINGS[0], false, true, false);
    }
    
    @Override
    public Weighted parseElement(CezanneThemeParserHandler ph, String element, CezanneId parent, Weighted startBlock, List<ElementAttribute> attributes)
            throws CezanneThemeParsingException {
        // 0x00ffffff marks an unset color, and the mixing check later compares against exactly
        // this value. Any other default would make an untouched color count as set.
        int startColor = 0x00ffffff;
        int endColor = 0x00ffffff;
        IndexRange startRange = null;
        IndexRange endRange = null;
        
        double weight = 0d;
        // Seeding lets attributes override only what they name. A null startBlock, or a Weighted
        // of any other type, keeps the unset colors, null ranges and a weight of 0.
        if (startBlock instanceof WeightedCell) {
            startColor = ((WeightedCell)startBlock).getXIndex();
            endColor = ((WeightedCell)startBlock).getYIndex();
            weight = startBlock.getWeight();
        }
        else if (startBlock instanceof LevelRange) {
            startRange = ((LevelRange)startBlock).getXRange();
            endRange = ((LevelRange)startBlock).getYRange();
            weight = startBlock.getWeight();
        }
        
        for (ElementAttribute a: attributes) {
            final String name = a.getName();
            
            // The == test only matches when getName returns the same interned instance that decode
            // produced. An equal string that is a different instance is handled as unexpected.
            if (name == STRINGS[6]) {
                startColor = parseColor(ph, a);
            }
            
            else if (name == STRINGS[2]) {
                endColor = parseColor(ph, a);
            }
            
            else if (name == STRINGS[1]) {
                startRange = parseTexture(ph, a);
            }
            
            else if (name == STRINGS[4]) {
                endRange = parseTexture(ph, a);
            }
            
            else if (name == STRINGS[3]) {
                // Weight is given in thousandths: 250 yields 0.25 and 1000 yields 1.0. Dividing by
                // 1000d avoids integer division.
                weight = a.getInt()/1000d;
            }
            
            else {
                throw unexpected(a);
            }
        }
        
        // A range from either the attributes or a seeding LevelRange forbids any non-default
        // color. For example, a LevelRange start block plus a color attribute throws STRINGS[5].
        if (startRange != null || endRange != null) {
            if (startColor != 0x00ffffff || endColor != 0x00ffffff) {
                throw new CezanneThemeParsingException(STRINGS[5]);
            }
        }
        // With at least one range the result is a LevelRange, and the other range may still be
        // null. Otherwise both colors, possibly still unset, go into a WeightedCell.
        if (startRange != null || endRange != null) {
            return new LevelRange(startRange, endRange, weight);
        }
        return new WeightedCell(startColor, endColor, weight);
    }
    
    @Override
    protected Weighted parseChildren(CezanneThemeParserHandler ph, String element, CezanneId parent, Weighted startBlock, List<Object> children)
            throws CezanneThemeParsingException {
        // Children are not examined, and the block built from the attributes is returned
        // unchanged.
        return startBlock;
    }

    /**
     * parse a color attribute; an empty value yields 0x00ffffff
     */
    protected int parseColor(CezanneThemeParserHandler ph, ElementAttribute a)
            throws CezanneThemeParsingException {
        final String attr = a.getValue();
        
        // An empty value never reaches the color parser. It maps to the unset marker, so the
        // attribute can clear a color seeded from startBlock.
        if (attr.equals("")) return 0x00ffffff;
        
        try {
            // An IllegalArgumentException from parsing is rethrown as a parsing exception whose
            // message starts with the offending text.
            return de.gardarix.cezanne.color.CezanneColorUtil.parseColor(attr).getRGB();
        } catch (IllegalArgumentException e) {
            throw new CezanneThemeParsingException(attr + ": " + e.getMessage());
        }
    }

    /**
     * parse a range reference attribute
     */
    protected IndexRange parseTexture(CezanneThemeParserHandler ph, ElementAttribute a)
            throws CezanneThemeParsingException {
        final String attr = a.getValue();
        
        try {
            // Only NumberFormatException is translated, and its message is prefixed with the
            // attribute text as in parseColor.
            return IndexRange.parse(attr);
        } catch (NumberFormatException e) {
            throw new CezanneThemeParsingException(attr + ": " + e.getMessage());
        }
    }

    /**
     * removes the XOR masking from an embedded string and interns the result, so that it can be compared by identity
     */
    private static String decode(String masked) {
        final char[] chars = masked.toCharArray();
        // Each character is XORed with a key that cycles through five values by position, so
        // indexes 0, 5 and 10 share the first key. The same input therefore always gives the same
        // output.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The array is filled during static initialization, before any constructor runs, so STRINGS[0]
     * is ready for the super call.
     */
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
}
