/*
 * Parses a color element into a CezanneColor. buildElement creates or configures the color through
 * the base class's instantiateElement helper, with CezanneColor.class as the expected type.
 * buildWithChildren then turns the child elements into a ComponentResolver from the parser handler
 * and applies it to that color.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

@PrivateAPI
@CodeGroup("cezanne-core")
public class ColorElementHandler extends ThemeElementParser<CezanneColor> {
    public final static ColorElementHandler INSTANCE;
    private final static String strings[];

    static {
		// Decodes the string table by XOR-ing each char with a rotating key
		String[] table = new String[3];
		String[] encoded = { "", "", "" };
		for (int index = 0; index < table.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int offset;
				switch (i % 5) {
				case 0:
					offset = 79;
					break;
				case 1:
					offset = 93;
					break;
				case 2:
					offset = 125;
					break;
				case 3:
					offset = 101;
					break;
				default:
					offset = 35;
					break;
				}
				chars[i] = (char) (chars[i] ^ offset);
			}
			table[index] = new String(chars).intern();
		}
		// The table is assigned before INSTANCE is built because the constructor reads strings[2].
		strings = table;
        INSTANCE = new ColorElementHandler();
    }

    public ColorElementHandler() {
        super(strings[2], false, true, false);
    }

    @Override
    public CezanneColor buildElement(CezanneThemeParserHandler handler, String namespaceURI, CezanneId id, CezanneColor cezanneColor, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        // Passes the incoming color along with strings[1]; how the instance is chosen is decided
        // entirely by instantiateElement.
        return instantiateElement(handler, cezanneColor, attributes, CezanneColor.class, strings[1]);
    }

    @Override
    protected CezanneColor buildWithChildren(CezanneThemeParserHandler handler, String namespaceURI, CezanneId id, CezanneColor cezanneColor, List<Object> elements) throws CezanneThemeParsingException {
        try {
            // The resolver is fed an iterator over the children, so the order of child elements is
            // the order the resolver sees them.
            ComponentResolver resolver = handler.createResolver(elements.iterator());
            cezanneColor.applyResolver(resolver);
            resolver.release();
        } catch (Exception e) {
            throw new CezanneThemeParsingException(strings[0], e);
        }
        return cezanneColor;
    }

}
