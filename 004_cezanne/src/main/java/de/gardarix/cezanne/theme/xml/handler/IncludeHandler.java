/*
 * Handles the top-level include element, which makes the theme parser read another theme source
 * before going on with the current document. parseElement requires a source attribute and runs the
 * nested parse on the spot. It saves the handler's locator before that parse and restores it
 * afterwards, even when the parse throws. The element itself yields null, and applyChildren passes
 * its target through unchanged.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

/**
 * The include element handler of the Cezanne Theme definition XML. It lets the theme parser parse another theme
 * source so that basic information of the Cezanne Theme can be shared.
 */
@CodeGroup("cezanne-core")
public class IncludeHandler extends ElementDefinition<Object> {

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR encoding of the string literals of this class.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five cycling keys chosen by index % 5; index 9 uses
        // the fifth key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 121;
                break;
            case 3:
                key = 45;
                break;
            default:
                key = 72;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so parseElement can compare attribute names with ==.
        return new String(chars).intern();
    }

    /**
     * Create a new include element handler.
     */
    public IncludeHandler() {
        super(STRINGS[3], false, false, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTopLevel() {
        // Always true, whatever the constructor flags are.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object parseElement(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId, Object target, List<ElementAttribute> atts)
            throws CezanneThemeParsingException {
        String source = null;

        // One attribute name gives the source and another is accepted but ignored; any other name
        // aborts parsing.
        for (ElementAttribute attr : atts) {
            String name = attr.getName();
            if (name == STRINGS[2]) {
                source = attr.getValue();
            } else if (name == STRINGS[1]) {
                // Ignore.
            } else {
                throw unexpectedAttribute(attr);
            }
        }

        // Reports a missing source before any parse starts.
        checkRequiredAttribute(STRINGS[0], source);

        // The nested parse can replace the handler's locator. Restoring it in finally keeps later
        // errors in this document pointing at positions in this document.
        Locator saved = handler.getLocator();
        try {
            handler.getThemeParser().parse(source);
        } finally {
            handler.setLocator(saved);
        }

        // An include produces no object of its own; its effect is whatever the nested parse added
        // to the theme.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object applyChildren(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId, Object target, List<Object> parsedChildren)
            throws CezanneThemeParsingException {
        return target;
    }

}
