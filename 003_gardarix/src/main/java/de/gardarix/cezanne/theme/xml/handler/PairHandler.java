/*
 * Builds an ElementItem from two required string attributes. parse stores the values of the
 * attributes named by strings[4] and strings[2] as first and second, rejects any other attribute,
 * and fails if either value is missing. parseContent returns the item without looking at child
 * content.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.util.ElementItem;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Creates a pair of two string values.
 */
@CodeGroup("cezanne-core")
public class PairHandler extends AbstractElementHandler<ElementItem> {
	
	/**
	 * Encoded string constants.
	 */
	private static final String strings[];
	static {
		strings = new String[] {
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode("") //$NON-NLS-1$
		};
	}
	
	/**
	 * Decodes an obfuscated string constant.
	 * 
	 * @param value the encoded value
	 * @return the decoded, interned value
	 */
	private static String decode(String value) {
		// Uses a five-key XOR cycle based on index modulo 5; for example, index 1 and index 3 both
		// use 95.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 42;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * New Pair handler.
	 */
	public PairHandler() {
		// The last flag is false here, while the other handlers in this package pass true.
		super(strings[0], false, false, false);
	}
	
	@Override
	public ElementItem parse(CezanneThemeParserHandler parser, String qName, CezanneId uri,
			ElementItem parent, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		String first = null;
		String second = null;
		for (ElementAttribute a: attributes) {
			String n = a.getName();
			// The == comparison needs the name to be the same instance as the interned constant.
			// If an attribute repeats, its last value wins.
			if (n == strings[4]) {
				first = a.getValue();
			}
			else if (n == strings[2]) {
				second = a.getValue();
			}
			else {
				throw unexpected(a);
			}
		}
		// These checks run after the loop, so the attribute order does not matter; requireValue
		// gets the constants in strings[3] and strings[1] together with each value.
		requireValue(strings[3], first);
		requireValue(strings[1], second);
		return new ElementItem(first, second);
	}
	
	@Override
	protected ElementItem parseContent(CezanneThemeParserHandler parser, String qName, CezanneId uri,
			ElementItem object, List<Object> content) throws CezanneThemeParsingException {
		// Child content is not inspected, and the item passed in is returned as is.
		return object;
	}
	
}
