/*
 * Handles an element whose only result is EmptyPainter.EMPTY. parseElement fails on the first
 * attribute and otherwise returns the shared instance. parseChildren fails on the first child and
 * otherwise passes startBlock through. The element name is produced once by decode during class
 * initialization.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.EmptyPainter;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * handles an element that accepts neither attributes nor children and yields the shared empty painter.
 */
@CodeGroup("cezanne-core")
public class EmptyPainterHandler extends AbstractElementHandler<CezannePainter> {
    
    /**
     * create our empty handler, delegate all to super class
     */
    public EmptyPainterHandler() {
        super(ELEMENT_NAME, false, false, true);
    }

    @Override
    public CezannePainter parseElement(CezanneThemeParserHandler ph, String element, CezanneId parent, CezannePainter startBlock, List<ElementAttribute> attributes)
            throws CezanneThemeParsingException {
        // Only the first offending attribute is reported. startBlock is ignored, so any earlier
        // value is replaced by the shared painter.
        if (attributes.size()>0) {
            throw unexpected(attributes.get(0));
        }
        return EmptyPainter.EMPTY;
    }

    @Override
    protected CezannePainter parseChildren(CezanneThemeParserHandler ph, String element, CezanneId parent, CezannePainter startBlock, List<Object> children)
            throws CezanneThemeParsingException {
        // An empty child list returns startBlock unchanged, and any child makes the element fail
        // at the first one.
        if (children.size()>0) {
            throw unexpected(children.get(0));
        }
        return startBlock;
    }

    /**
     * removes the XOR masking from an embedded string and interns the result
     */
    private static String decode(String masked) {
        final char[] chars = masked.toCharArray();
        // The key cycle follows the same scheme as the other handlers but uses its own five
        // values. A string prepared for another handler's decode therefore yields different text
        // here.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * The name is computed during static initialization, so it is ready before the constructor
     * passes it to the super class.
     */
    private static final String ELEMENT_NAME = decode("");
}
