/*
 * Handles an element that contributes no object of its own. It declares itself compound,
 * buildElement yields null, and buildWithChildren hands back whatever object it is given without
 * looking at the children.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * A handler that produces no object for its element.
 */
@CodeGroup("cezanne-core")
public class NoOpHandler extends ThemeElementParser<Object> {
	/**
	 * Element name passed to the superclass constructor.
	 */
	private static final String key = decode("");

	/** The singleton instance. */
	public final static NoOpHandler INSTANCE = new NoOpHandler();

	/**
	 * Creates a new handler.
	 */
	public NoOpHandler() {
		super(key, false, false, true);
	}

	@Override
	public boolean isCompound() {
		// Always reports compound, whatever the superclass would decide.
		return true;
	}

	@Override
	public Object buildElement(CezanneThemeParserHandler handler, String uid, CezanneId resourceId, Object newInstance, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		// Attributes are ignored entirely, so no attribute on this element is ever rejected.
		return null;
	}

	@Override
	protected Object buildWithChildren(CezanneThemeParserHandler handler, String uid, CezanneId id, Object object, List<Object> children) throws CezanneThemeParsingException {
		return object;
	}

	/**
	 * Restores an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		// Same position-cycled XOR as the other handlers, but with its own five masks, e.g. index
		// 6 (6 % 5 = 1) uses 98.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 43;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 76;
				break;
			case 3:
				mask = 12;
				break;
			default:
				mask = 52;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
