/*
 * Handles a style element that derives a new style from an existing one. Its one required
 * attribute names a referenced style, which is resolved relative to the current node and derived.
 * The result is given an id made from the reference plus a suffix, stored in the parser handler,
 * and registered under copies of every registry binding the reference already has. Child elements
 * are ignored and finishElement is unsupported, so all the work happens in buildElement.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.ComponentRegistry;
import de.gardarix.cezanne.Binding;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Collection;
import java.util.List;

/**
 * <p>StyleElementHandler</p>
 */
@CodeGroup("cezanne-core")
public class StyleElementHandler extends ThemeElementParser<CezanneStyle> {
    public final static StyleElementHandler INSTANCE;
    private static final String[] strings;

    static {
		// Decodes the string table by XOR-ing each char with a rotating key
		String[] table = new String[5];
		String[] encoded = { "", "", "", "", "" };
		for (int index = 0; index < table.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int offset;
				switch (i % 5) {
				case 0:
					offset = 95;
					break;
				case 1:
					offset = 79;
					break;
				case 2:
					offset = 100;
					break;
				case 3:
					offset = 91;
					break;
				default:
					offset = 30;
					break;
				}
				chars[i] = (char) (chars[i] ^ offset);
			}
			table[index] = new String(chars).intern();
		}
		strings = table;
        // Assigned after strings because the constructor reads strings[0].
        INSTANCE = new StyleElementHandler();
    }

    protected StyleElementHandler() {
        super(strings[0], false, false, false);
    }

    @Override
    public CezanneStyle buildElement(CezanneThemeParserHandler handler, String namespaceURI, CezanneId id, CezanneStyle style, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        String refStyleId = null;
        // Only the strings[2] attribute is accepted; if it appears more than once, the last value
        // wins.
        for (ElementAttribute attribute : attributes) {
            if (attribute.matchesName(strings[2])) {
                refStyleId = attribute.getValue();
            } else {
                throw unknownAttributeError(attribute);
            }
        }
        // Runs while refStyleId may still be null, before it is used to build any id.
        requireValue(strings[2], refStyleId);

        // The style parameter passed in is discarded and replaced by a derivative of the resolved
        // reference.
        CezanneStyle refStyle = handler.resolve(handler.getCurrentNode().toId(refStyleId), CezanneStyle.class);
        style = refStyle.derive(true, false);
        // The new id is the reference id text with strings[4] appended, resolved against the same
        // current node as the reference.
        CezanneId cezanneId = handler.getCurrentNode().toId(refStyleId + strings[4]);
        style.setId(cezanneId);
        // Stored before the bindings are copied, so the derived style is already retrievable by
        // its id.
        handler.store(cezanneId, style);

        ComponentRegistry cres = handler.getResources();
        // The lookup is keyed by the reference style object; a null or empty result means no
        // bindings are copied.
        Collection<ComponentRegistry.Entry> entries = cres.getMappings().get(refStyle);
        if (entries != null && !entries.isEmpty()) {
            for (ComponentRegistry.Entry entry : entries) {
                // Each binding is cloned before set is called, so the reference style's own
                // registry entry is not the one altered.
                Binding binding = entry.getBinding().clone();
                binding.set(0x0004, 0, strings[3]);
                cres.add(style, binding);
            }
        }

        return style;
    }

    @Override
    public CezanneStyle finishElement(CezanneThemeParserHandler handler, String namespaceURI, CezanneId id, CezanneStyle cezanneComponent) throws CezanneThemeParsingException {
        // Any call fails at runtime with strings[1] as the message.
        throw new UnsupportedOperationException(strings[1]);
    }

    @Override
    protected CezanneStyle buildWithChildren(CezanneThemeParserHandler handler, String namespaceURI, CezanneId id, CezanneStyle cezanneComponent, List<Object> elements) throws CezanneThemeParsingException {
        // Child elements have no effect; the style built in buildElement is returned as is.
        return cezanneComponent;
    }

}
