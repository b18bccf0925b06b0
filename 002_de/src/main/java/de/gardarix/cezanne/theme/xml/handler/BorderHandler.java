/*
 * Parses a border element into a PainterBorder in two steps: buildElement reads one insets
 * attribute and creates a border for the parser handler's current theme, then buildWithChildren
 * attaches the element's single ImagePainter child to that border. The element name and attribute
 * name come from the STRINGS table filled in the static block. The shared
 * ThemeElementHandler.state.mode is read once per call and decides how a matched attribute is
 * treated.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.PainterBorder;
import de.gardarix.cezanne.painter.ImagePainter;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Insets;
import java.util.List;

@CodeGroup("cezanne-core")
public class BorderHandler extends ThemeElementParser<PainterBorder>
{
    public static final BorderHandler INSTANCE;
    private static final String[] STRINGS;
    
    static {
        // STRINGS must be filled before INSTANCE is built because the constructor reads STRINGS[0]
        // for the element name; swapping these two lines would make that read fail.
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };
        INSTANCE = new BorderHandler();
    }
    
    public BorderHandler()
    {
        super(BorderHandler.STRINGS[0], false, false, true);
    }
    
    @Override
    public PainterBorder buildElement(final CezanneThemeParserHandler cezanneHandler, final String namespaceUri, final CezanneId id, final PainterBorder border, final List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        // In mode 0 the one recognised attribute sets the insets, and any other attribute is
        // rejected as unknown.
        final int n = ThemeElementHandler.state.mode;
        // Stays null when the attribute is absent, and is then passed to PainterBorder as null.
        Insets insets = null;
        for (final ElementAttribute elementAttribute : attributes) {
            if (elementAttribute.matchesName(BorderHandler.STRINGS[3])) {
                // If the attribute appears more than once, the last occurrence wins.
                insets = elementAttribute.getInsets();
                if (n == 0) {
                    continue;
                }
            }
            throw unknownAttributeError(elementAttribute);
        }
        return new PainterBorder(cezanneHandler.getTheme(), insets);
    }
    
    @Override
    protected PainterBorder buildWithChildren(final CezanneThemeParserHandler cezanneHandler, final String namespaceUri, final CezanneId id, final PainterBorder border, final List<Object> list) throws CezanneThemeParsingException {
        // Exactly one child is allowed and it must be an ImagePainter. No children, two children
        // or a child of another type raise a parsing error whose message puts this element's name
        // between two fixed texts.
        if (list.size() != 1 || !(list.get(0) instanceof ImagePainter)) {
            throw new CezanneThemeParsingException(BorderHandler.STRINGS[2] + this.getElementName() + BorderHandler.STRINGS[1]);
        }
        // The border passed in is changed and returned as the same object, so it now carries the
        // painter.
        border.setPainter((ImagePainter)list.get(0));
        return border;
    }
    
    // Decodes an XOR-encoded string constant.
    private static String decode(final String encoded) {
        // Each character is XORed with one of five keys picked by its index mod 5, so index 7 uses
        // the third key, 79. The result is interned so that equal texts share one String.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
