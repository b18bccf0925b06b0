/*
 * An element handler that takes any attributes and any child content and builds nothing:
 * acceptsAnyContent returns true, parse returns null without reading its arguments, and
 * parseContent returns the object it is given.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Dummy element handler that will ignore any data passed into it.
 */
@CodeGroup("cezanne-core")
public class NullElementHandler extends AbstractElementHandler<Object> {
	
	/**
	 * Encoded string constant.
	 */
	private static final String string = decode(""); //$NON-NLS-1$
	
	/**
	 * Decodes an obfuscated string constant.
	 * 
	 * @param value the encoded value
	 * @return the decoded, interned value
	 */
	private static String decode(String value) {
		// XORs each character with one of five keys, chosen by its index modulo 5, then interns
		// the result.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 80;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * New instance.
	 */
	public NullElementHandler() {
		super(string, false, false, true);
	}
	
	@Override
	public boolean acceptsAnyContent() {
		return true;
	}
	
	@Override
	public Object parse(CezanneThemeParserHandler parser, String qName, CezanneId uri, 
			Object parent, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		// Attributes are never inspected, so unlike the other handlers no attribute here causes an
		// unexpected-attribute error.
		return null;
	}
	
	@Override
	protected Object parseContent(CezanneThemeParserHandler parser, String qName, CezanneId uri,
			Object object, List<Object> content) throws CezanneThemeParsingException {
		// Content is discarded and the given object is returned unchanged; it is null when it is
		// the result of parse.
		return object;
	}
	
}
