/*
 * Defines a theme element that the parser is told to skip. isIgnored returns true,
 * processAttributes yields no object whatever the attributes, and processChildren passes its
 * incoming result through unchanged.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-core")
public class IgnoredElementHandler2 extends ElementDefinition<Object> {

    /**
     * Element name decoded once at class load and handed to the base definition.
     */
    private static final String ELEMENT_NAME = decode("");

    public IgnoredElementHandler2() {
        super(ELEMENT_NAME, false, false, true);
    }

    @Override
    public boolean isIgnored() {
        return true;
    }

    @Override
    public Object processAttributes(CezanneThemeParserHandler pHandler, String pElementName, CezanneId pId, Object pResult, List<ElementAttribute> pAttributes) throws CezanneThemeParsingException {
        // Returns null for every attribute list, so this element never produces an object from its
        // attributes.
        return null;
    }

    @Override
    protected Object processChildren(CezanneThemeParserHandler pHandler, String pElementName, CezanneId pId, Object pResult, List<Object> pObjects) throws CezanneThemeParsingException {
        // Returns pResult untouched, which is null whenever it comes from processAttributes above.
        return pResult;
    }

    /**
     * Unmasks a stored string by XOR-ing each character with a rotating mask.
     */
    private static String decode(String pEncoded) {
        // The length is checked before the first pass, so empty input yields an empty string;
        // otherwise masks repeat every five characters and the result is interned.
        char[] theChars = pEncoded.toCharArray();
        int theIndex = 0;
        while (theIndex < theChars.length) {
            int theMask;
            switch (theIndex % 5) {
                case 0:
                    theMask = 19;
                    break;
                case 1:
                    theMask = 124;
                    break;
                case 2:
                    theMask = 56;
                    break;
                case 3:
                    theMask = 47;
                    break;
                default:
                    theMask = 28;
                    break;
            }
            theChars[theIndex] = (char) (theChars[theIndex] ^ theMask);
            theIndex++;
        }
        return new String(theChars).intern();
    }

}
