/*
 * Builds a ConditionalPainter from a theme element in two stages. processAttributes reads the
 * attributes into a new ConditionalPainterConfig and wraps it in a painter. processChildren then
 * completes that same painter's config with the child painters and an optional condition.
 * Attribute names, the element name and error messages come from a static string table decoded
 * once when the class loads.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ShapeProvider;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.CompositePainter;
import de.gardarix.cezanne.painter.ConditionalPainter;
import de.gardarix.cezanne.painter.ConditionalPainterConfig;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class CompositePainterHandler extends ElementDefinition<ConditionalPainter> {

    /**
     * Entries are used by position, so reordering them changes which attribute name or message
     * each lookup gets; decode interns each one so names can be compared by reference.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public CompositePainterHandler() {
        super(STRINGS[3], false, false, true);
    }

    @Override
    public ConditionalPainter processAttributes(CezanneThemeParserHandler pHandler, String pElementName, CezanneId pId, ConditionalPainter pResult, List<ElementAttribute> pAttributes) throws CezanneThemeParsingException {
        ConditionalPainterConfig theConfig = new ConditionalPainterConfig();
        for (ElementAttribute theAttribute : pAttributes) {
            // The value is treated as an id: it is resolved in the handler's current id scope,
            // then looked up as a ShapeProvider, and any name other than the two matched here
            // fails the parse.
            if (theAttribute.getName() == STRINGS[2]) {
                theConfig.setShape(pHandler.getValue(pHandler.getIdScope().resolve(theAttribute.getValue()), ShapeProvider.class));
            } else if (theAttribute.getName() == STRINGS[0]) {
                theConfig.setUnconditional(theAttribute.getBooleanValue());
            } else {
                throw unexpectedAttribute(theAttribute);
            }
        }
        // The shape must be set after the loop; an absent unconditional attribute simply leaves
        // the config's own value in place.
        checkRequired(STRINGS[1], theConfig.getShape());
        return new ConditionalPainter(theConfig);
    }

    @Override
    protected ConditionalPainter processChildren(CezanneThemeParserHandler pHandler, String pElementName, CezanneId pId, ConditionalPainter pResult, List<Object> pObjects) throws CezanneThemeParsingException {
        List<CezannePainter> thePainters = new ArrayList<CezannePainter>();
        for (Object theObject : pObjects) {
            if (theObject instanceof CezannePainter) {
                thePainters.add((CezannePainter) theObject);
            } else if (theObject instanceof CezanneConditionContext) {
                // Only one condition child is accepted per element, and a second one fails with
                // the message at table index 6.
                if (pResult.getConfig().getCondition() != null) {
                    throw new CezanneThemeParsingException(STRINGS[6]);
                }
                pResult.getConfig().setCondition((CezanneConditionContext) theObject);
            } else {
                throw unexpectedChild(theObject);
            }
        }

        // At least one child painter is required; one is used as is, while two or more (say three)
        // are wrapped in a single CompositePainter in document order.
        if (thePainters.size() == 0) {
            throw new CezanneThemeParsingException(STRINGS[4] + getElementName() + STRINGS[5]);
        }
        CezannePainter thePainter = null;
        if (thePainters.size() == 1) {
            thePainter = thePainters.get(0);
        } else {
            thePainter = new CompositePainter(thePainters);
        }
        // pResult is dereferenced here, so it must be the painter that processAttributes returned.
        pResult.getConfig().setPainter(thePainter);
        return pResult;
    }

    /**
     * Unmasks an entry of the string table by XOR-ing each character with a rotating mask.
     */
    private static String decode(String pEncoded) {
        // The mask repeats every five characters by index modulo 5, so index 7 uses the third
        // mask, 43; interning the result is what lets the handlers match names with ==.
        char[] theChars = pEncoded.toCharArray();
        int theIndex = 0;
        do {
            int theMask;
            switch (theIndex % 5) {
                case 0:
                    theMask = 96;
                    break;
                case 1:
                    theMask = 21;
                    break;
                case 2:
                    theMask = 43;
                    break;
                case 3:
                    theMask = 71;
                    break;
                default:
                    theMask = 118;
                    break;
            }
            theChars[theIndex] = (char) (theChars[theIndex] ^ theMask);
            theIndex++;
        } while (theIndex < theChars.length);
        return new String(theChars).intern();
    }

}
