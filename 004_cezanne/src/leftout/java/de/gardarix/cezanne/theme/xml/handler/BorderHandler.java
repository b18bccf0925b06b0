/*
 * Turns a border element into an ImageBorder in two steps. parseElement reads the optional insets
 * attribute and creates the border for the handler's theme. applyChildren then attaches the
 * element's single ImagePainter child to that border. Name and message strings come from the
 * STRINGS table, which decode builds once when the class loads.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ImageBorder;
import de.gardarix.cezanne.painter.ImagePainter;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Insets;
import java.util.List;

/**
 * The handler for border elements that combine insets with exactly one image painter child.
 */
@CodeGroup("cezanne-core")
public class BorderHandler extends ElementDefinition<ImageBorder> {

    /**
     * The entries are built once at class load and interned by decode, so parseElement can compare
     * attribute names with == instead of equals.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR encoding of the string literals of this class.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5, so the five keys
        // repeat; for index 7, 7 % 5 = 2 selects the third key. Applying the same XOR twice gives
        // back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 9;
                break;
            case 1:
                key = 123;
                break;
            case 2:
                key = 119;
                break;
            case 3:
                key = 102;
                break;
            default:
                key = 78;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning is what makes the identity checks against attribute names work, provided the
        // attribute names are interned too.
        return new String(chars).intern();
    }

    /**
     * Create a new handler.
     */
    public BorderHandler() {
        super(STRINGS[3], false, false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageBorder parseElement(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId, ImageBorder target, List<ElementAttribute> attributes)
            throws CezanneThemeParsingException {
        Insets insets = null;

        // If the insets attribute appears more than once, the last one wins. If it is absent,
        // insets stays null and the border is built without insets. Any other attribute name
        // aborts parsing.
        for (ElementAttribute attr : attributes) {
            if (attr.getName() == STRINGS[0]) {
                insets = attr.getInsetsValue();
            } else {
                throw unexpectedAttribute(attr);
            }
        }

        return new ImageBorder(handler.getTheme(), insets);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("fallthrough")
    @Override
    protected ImageBorder applyChildren(CezanneThemeParserHandler handler, final String localName, final CezanneId cezanneId, ImageBorder target, List<Object> parsedChildren)
            throws CezanneThemeParsingException {
        // Only exactly one child that is an ImagePainter is accepted. A single child of another
        // type falls through to the error, and so do zero children or two painters, for example.
        switch (parsedChildren.size()) {
        case 1:
            Object paintObj = parsedChildren.get(0);
            if (paintObj instanceof ImagePainter) {
                ImagePainter painter = (ImagePainter) paintObj;
                target.setPainter(painter);
                return target;
            }
            // fall through
        default:
            throw new CezanneThemeParsingException(STRINGS[2] + getElementName() + STRINGS[1]);
        }
    }

}
