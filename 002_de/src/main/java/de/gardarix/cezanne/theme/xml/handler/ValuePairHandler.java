/*
 * Builds a ValuePair from an element carrying exactly two string attributes. buildElement reads
 * both, rejects any other attribute, and requires both to be present. buildWithChildren returns
 * the pair unchanged.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.cezanne.util.ValuePair;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Parses value pairs.
 */
@CodeGroup("cezanne-core")
public class ValuePairHandler extends ThemeElementParser<ValuePair> {
	/**
	 * Index 1 names the first value, index 0 the second, and index 2 is the element name.
	 */
	private static final String[] keys = new String[] { decode(""), decode(""), decode("") };

	/** The singleton instance. */
	public final static ValuePairHandler INSTANCE = new ValuePairHandler();

	/**
	 * Creates a new handler.
	 */
	public ValuePairHandler() {
		super(keys[2], false, false, false);
	}

	@Override
	public ValuePair buildElement(CezanneThemeParserHandler handler, String uid, CezanneId resourceId, ValuePair newInstance, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		String first = null;
		String second = null;

		// The attribute order in the element does not matter. A repeated name keeps its last
		// value, and any unknown name throws at once.
		for (ElementAttribute attribute : attributes) {
			if (attribute.isNamed(keys[1])) {
				first = attribute.getValue();
			} else if (attribute.isNamed(keys[0])) {
				second = attribute.getValue();
			} else {
				throw unknownAttributeError(attribute);
			}
		}

		// Checked in this order, so when both are absent the error names the first-value
		// attribute.
		requireValue(keys[1], first);
		requireValue(keys[0], second);

		// Argument order follows keys[1] then keys[0], not the array order.
		return new ValuePair(first, second);
	}

	@Override
	protected ValuePair buildWithChildren(CezanneThemeParserHandler handler, String uid, CezanneId id, ValuePair object, List<Object> children) throws CezanneThemeParsingException {
		return object;
	}

	/**
	 * Restores an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a mask picked by position modulo 5, e.g. index 3 uses 63.
		// Applying the same masks again restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 68;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 25;
				break;
			case 3:
				mask = 63;
				break;
			default:
				mask = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
