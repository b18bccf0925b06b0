/*
 * Turns an element carrying a key attribute and a value attribute into a StringPair. All the work
 * happens in processAttributes; processChildren returns that pair unchanged. Unlike the other
 * handlers, the last constructor flag passed to the base definition is false.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.cezanne.util.StringPair;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-core")
public class StringPairHandler extends ElementDefinition<StringPair> {

    /**
     * Five decoded entries used by index: the element name, the two attribute names matched by
     * reference, and the names given to the required checks.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public StringPairHandler() {
        super(STRINGS[0], false, false, false);
    }

    @Override
    public StringPair processAttributes(CezanneThemeParserHandler pHandler, String pElementName, CezanneId pId, StringPair pResult, List<ElementAttribute> pAttributes) throws CezanneThemeParsingException {
        String theKey = null;
        String theValue = null;
        // A repeated attribute overwrites the earlier one, so the last occurrence wins; any other
        // name throws.
        for (ElementAttribute theAttribute : pAttributes) {
            if (theAttribute.getName() == STRINGS[3]) {
                theKey = theAttribute.getValue();
            } else if (theAttribute.getName() == STRINGS[2]) {
                theValue = theAttribute.getValue();
            } else {
                throw unexpectedAttribute(theAttribute);
            }
        }
        // Both checks run only after the loop, so the order of the attributes in the element does
        // not matter.
        checkRequired(STRINGS[4], theKey);
        checkRequired(STRINGS[1], theValue);

        return new StringPair(theKey, theValue);
    }

    @Override
    protected StringPair processChildren(CezanneThemeParserHandler pHandler, String pElementName, CezanneId pId, StringPair pResult, List<Object> pObjects) throws CezanneThemeParsingException {
        // Nothing comes from children; the pair is already complete once the attributes are read.
        return pResult;
    }

    /**
     * Unmasks an entry of the string table by XOR-ing each character with a rotating mask.
     */
    private static String decode(String pEncoded) {
        // Checks the length before the first pass, so empty input returns an empty string; the
        // masks cycle by index modulo 5, with index 4 using 4, and interning keeps the identity
        // comparisons working.
        char[] theChars = pEncoded.toCharArray();
        int theIndex = 0;
        while (theIndex < theChars.length) {
            int theMask;
            switch (theIndex % 5) {
                case 0:
                    theMask = 31;
                    break;
                case 1:
                    theMask = 35;
                    break;
                case 2:
                    theMask = 36;
                    break;
                case 3:
                    theMask = 63;
                    break;
                default:
                    theMask = 4;
                    break;
            }
            theChars[theIndex] = (char) (theChars[theIndex] ^ theMask);
            theIndex++;
        }
        return new String(theChars).intern();
    }

}
