package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ConditionMismatchHandler;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeCondition;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * <p>
 * Purpose:
 * </p>
 * Handler for conditional elements without attributes. If the parser's condition does not
 * match its context, a {@link ConditionMismatchHandler} is added to the parser handler.
 * @see ThemeCondition
 */
@CodeGroup("cezanne-core")
public class RootElementHandler extends AbstractElementHandler<Object> {

	// Element name, stored encoded
	private static final String elementName = decode("");
	
	public RootElementHandler() {
		super(elementName, false, false, true);
	}

	/**
	 * Decodes a text stored in this class.
	 * @param encoded The encoded text.
	 * @return The decoded, interned text.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 110;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public boolean allowsEmpty() {
		return true;
	}

	@Override
	public Object parse(final CezanneThemeParserHandler handler, final String name, final CezanneId id,
			final Object base, final List<ElementAttribute> attributes) throws CezanneThemeParsingException {

		if (attributes.size() > 0) {
			throw unknownAttribute(attributes.get(0));
		}
		
		final boolean match = ThemeCondition.matchCondition(handler.getItemStack(), handler.getTheme());
		if (!match) {
			handler.pushHandler(new ConditionMismatchHandler(handler));
		}
		
		return null;
	}

	@Override
	protected Object parseContent(final CezanneThemeParserHandler handler, final String name, final CezanneId id,
			final Object base, final List<Object> content) throws CezanneThemeParsingException {
		return base;
	}
}
