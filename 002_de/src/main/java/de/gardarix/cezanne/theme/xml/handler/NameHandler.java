/*
 * Handles an element that includes another theme. buildElement collects one attribute value,
 * checks that it is present, asks the parser context to include the theme it names, and returns
 * null. isCompound reports true, and buildWithChildren passes its input through unchanged.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

@CodeGroup("cezanne-core")
public class NameHandler extends ThemeElementParser<Object>
{
    
    /**
     * Declared before INSTANCE because static fields initialise in textual order, and the
     * constructor reads STRINGS[2].
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };
    public static final NameHandler INSTANCE = new NameHandler();
    
    public NameHandler()
    {
        super(NameHandler.STRINGS[2], false, false, false);
    }
    
    @Override
    public boolean isCompound() {
        return true;
    }
    
    @Override
    public Object buildElement(final CezanneThemeParserHandler cezanneHandler, final String namespaceUri, final CezanneId id, final Object o, final List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        final int n = ThemeElementHandler.state.mode;
        String value = null;
        // The required value is only checked when the loop was not left early.
        validated: {
            for (final ElementAttribute elementAttribute : attributes) {
                if (n == 0) {
                    // In mode 0, STRINGS[1] supplies the value and STRINGS[0] is accepted but
                    // ignored; any other attribute is rejected as unknown.
                    if (elementAttribute.matchesName(NameHandler.STRINGS[1])) {
                        value = elementAttribute.getValue();
                        if (n == 0) {
                            continue;
                        }
                    }
                    if (!elementAttribute.matchesName(NameHandler.STRINGS[0])) {
                        throw unknownAttributeError(elementAttribute);
                    }
                }
                if (n != 0) {
                    break validated;
                }
            }
            // Called with the attribute name and the collected value, before the include is
            // attempted.
            requireValue(NameHandler.STRINGS[1], value);
        }
        // The locator is saved before the include and put back in the finally block. Whatever the
        // include does to it, this document's locator is back in place afterwards, whether the
        // include succeeds or throws.
        final Locator documentLocator = cezanneHandler.getDocumentLocator();
        try {
            cezanneHandler.getContext().includeTheme(value);
        }
        finally {
            cezanneHandler.setDocumentLocator(documentLocator);
        }
        // Returns null, because the include acts on the parser context rather than producing a
        // built value.
        return null;
    }
    
    @Override
    protected Object buildWithChildren(final CezanneThemeParserHandler cezanneHandler, final String namespaceUri, final CezanneId id, final Object o, final List<Object> list) throws CezanneThemeParsingException {
        // Children do not change the result; the value passed in is returned as it is.
        return o;
    }
    
    // Decodes an XOR-encoded string constant.
    private static String decode(final String encoded) {
        // Each character is XORed with one of five keys chosen by index mod 5; for example, index
        // 4 uses the last key, 36.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
