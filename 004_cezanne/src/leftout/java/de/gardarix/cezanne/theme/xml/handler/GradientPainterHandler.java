/*
 * Builds a GradientPainter from a theme element. processAttributes parses gradient type, two
 * colors, region type and shape into a new GradientPainterConfig, and falls back to SOLID when no
 * gradient type is given. processChildren then adds an optional condition and lets child color
 * elements override the attribute colors. Keyword values are upper-cased with an invariant locale
 * before matching, so their case does not matter. All names, keywords and messages come from a
 * string table decoded when the class loads.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.painter.GradientPainter;
import de.gardarix.cezanne.painter.GradientPainterConfig;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class GradientPainterHandler extends ElementDefinition<GradientPainter> {

    /**
     * Thirteen decoded entries addressed by index: attribute names, keywords for the two enum
     * parsers, the element name and an error message, so positions must stay stable.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public GradientPainterHandler() {
        super(STRINGS[7], false, false, true);
    }

    @Override
    public GradientPainter processAttributes(CezanneThemeParserHandler pHandler, String pElementName, CezanneId pId, GradientPainter pResult, List<ElementAttribute> pAttributes) throws CezanneThemeParsingException {

        GradientPainterConfig theConfig = new GradientPainterConfig();
        for (ElementAttribute theAttribute : pAttributes) {
            // Names are compared by reference, which only matches when the attribute name is the
            // same interned instance as the table entry; any unmatched name throws.
            if (theAttribute.getName() == STRINGS[12]) {
                theConfig.setGradientType(parseGradientType(theAttribute));
            } else if (theAttribute.getName() == STRINGS[8]) {
                // Both attribute colors are wrapped as regular colors; child color elements
                // handled in processChildren can replace them afterwards.
                theConfig.setFirstColor(new CezanneColorRegular(theAttribute.getColor()));
            } else if (theAttribute.getName() == STRINGS[10]) {
                theConfig.setSecondColor(new CezanneColorRegular(theAttribute.getColor()));
            } else if (theAttribute.getName() == STRINGS[11]) {
                theConfig.setRegionType(parseRegionType(theAttribute));
            } else if (theAttribute.getName() == STRINGS[9]) {
                theConfig.setShape(theAttribute.getShape());
            } else {
                throw unexpectedAttribute(theAttribute);
            }
        }

        // Only the gradient type gets a default here; colors, region type and shape stay unset in
        // the config when their attributes are omitted.
        if (theConfig.getGradientType() == null) {
            theConfig.setGradientType(GradientPainterConfig.GradientType.SOLID);
        }
        return new GradientPainter(theConfig);
    }

    @Override
    protected GradientPainter processChildren(CezanneThemeParserHandler pHandler, String pElementName, CezanneId pId, GradientPainter pResult, List<Object> pObjects) throws CezanneThemeParsingException {

        // pResult must be non-null, since its config is read and updated for the condition and
        // colors below.
        GradientPainterConfig theConfig = pResult.getConfig();
        // Stays null until the first color child, so elements without color children allocate no
        // list and keep their attribute colors.
        List<CezanneColor> theColors = null;
        for (Object theObject : pObjects) {
            if (theObject instanceof CezanneConditionContext) {
                if (theConfig.getCondition() != null) {
                    throw new CezanneThemeParsingException(STRINGS[3]);
                }
                theConfig.setCondition((CezanneConditionContext) theObject);
            } else if (theObject instanceof CezanneColor) {
                if (theColors == null) {
                    theColors = new ArrayList<CezanneColor>();
                }
                theColors.add((CezanneColor) theObject);
            } else {
                throw unexpectedChild(theObject);
            }
        }

        // Child colors are assigned by position: the first replaces the first color, the second
        // replaces the second, and any beyond two are ignored; with a single child color the
        // second color keeps its attribute value.
        if (theColors != null && theColors.size() >= 1) {
            theConfig.setFirstColor(theColors.get(0));
            if (theColors.size() >= 2) {
                theConfig.setSecondColor(theColors.get(1));
            }
        }

        return pResult;
    }

    /**
     * Gets the {@link GradientPainterConfig.GradientType} from the given
     * {@code ElementAttribute}
     *
     * @param pAttribute The attribute to get the gradient type from
     * @return Returns a {@link GradientPainterConfig.GradientType}
     * @throws de.gardarix.cezanne.theme.xml.CezanneThemeParsingException if the value names no known gradient type
     */
    protected GradientPainterConfig.GradientType parseGradientType(ElementAttribute pAttribute) throws CezanneThemeParsingException {
        // Upper-casing with the invariant locale makes matching independent of the JVM default
        // locale; three keywords are accepted and anything else raises invalidValue for this
        // attribute.
        String theValue = CezanneStrings.toUpperCaseInvariantLocale(pAttribute.getValue());
        if (CezanneStrings.equals(theValue, STRINGS[1])) {
            return GradientPainterConfig.GradientType.SOLID;
        } else if (CezanneStrings.equals(theValue, STRINGS[0])) {
            return GradientPainterConfig.GradientType.HORIZONTAL_GRADIENT;
        } else if (CezanneStrings.equals(theValue, STRINGS[2])) {
            return GradientPainterConfig.GradientType.VERTICAL_GRADIENT;
        } else {
            throw invalidValue(pAttribute);
        }
    }

    /**
     * Gets the {@link GradientPainterConfig.RegionType} from the given
     * {@code ElementAttribute}
     *
     * @param pAttribute The attribute to get the region type from
     * @return Returns a {@link GradientPainterConfig.RegionType}
     * @throws de.gardarix.cezanne.theme.xml.CezanneThemeParsingException if the value names no known region type
     */
    protected GradientPainterConfig.RegionType parseRegionType(ElementAttribute pAttribute) throws CezanneThemeParsingException {
        // Same case-insensitive matching as parseGradientType, against the three region keywords
        // at table indexes 4, 5 and 6.
        String theValue = CezanneStrings.toUpperCaseInvariantLocale(pAttribute.getValue());
        if (CezanneStrings.equals(theValue, STRINGS[5])) {
            return GradientPainterConfig.RegionType.REGION;
        } else if (CezanneStrings.equals(theValue, STRINGS[4])) {
            return GradientPainterConfig.RegionType.INSETS;
        } else if (CezanneStrings.equals(theValue, STRINGS[6])) {
            return GradientPainterConfig.RegionType.INSETS_WITHOUT_MARGIN;
        } else {
            throw invalidValue(pAttribute);
        }
    }

    /**
     * Unmasks an entry of the string table by XOR-ing each character with a rotating mask.
     */
    private static String decode(String pEncoded) {
        // Uses its own five masks, repeating by index modulo 5, so index 3 is XOR-ed with 32; the
        // interned result allows the == name checks above.
        char[] theChars = pEncoded.toCharArray();
        int theIndex = 0;
        do {
            int theMask;
            switch (theIndex % 5) {
                case 0:
                    theMask = 16;
                    break;
                case 1:
                    theMask = 85;
                    break;
                case 2:
                    theMask = 98;
                    break;
                case 3:
                    theMask = 32;
                    break;
                default:
                    theMask = 85;
                    break;
            }
            theChars[theIndex] = (char) (theChars[theIndex] ^ theMask);
            theIndex++;
        } while (theIndex < theChars.length);
        return new String(theChars).intern();
    }

}
