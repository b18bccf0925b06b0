/*
 * Handles an element without attributes that acts as a gate on the current element stack. When
 * ConditionElement.evaluateCondition rejects the stack, buildElement pushes a new
 * RootElementHandler onto the parser handler. The element itself builds no object: buildElement
 * always returns null and buildWithChildren passes its input through.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ConditionElement;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.RootElementHandler;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-core")
public class EmptyElementHandler extends ThemeElementParser<Object> {
	/**
	 * Decoded before instance is created, because the constructor passes it on as the element
	 * name.
	 */
	private final static String string = decode("d!lxexc");

	public final static EmptyElementHandler instance = new EmptyElementHandler();

	public EmptyElementHandler() {
		super(string, false, false, true);
	}

	// the stored string is XOR-masked with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// The key is chosen by position modulo 5, so character 6 uses key 110.
		for (int j = 0; j < chars.length; j++) {
			int key;
			switch (j % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 120;
					break;
			}
			chars[j] = (char) (chars[j] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean isCompound() {
		return true;
	}

	@Override
	public Object buildElement(CezanneThemeParserHandler cezanneThemeParserHandler, String namespaceUri, CezanneId ownerId, Object currentObject, List<ElementAttribute> currentAttributes) throws CezanneThemeParsingException {
		// Any attribute is an error, and only the first one is reported.
		if (currentAttributes.size() > 0)
			throw unknownAttributeError(currentAttributes.get(0));

		// The check runs on the parser handler's element stack at the moment this element opens.
		if (!ConditionElement.evaluateCondition(cezanneThemeParserHandler.getElementStack())) {
			cezanneThemeParserHandler.addContentHandler(new RootElementHandler(cezanneThemeParserHandler));
		}
		return null;
	}

	@Override
	protected Object buildWithChildren(CezanneThemeParserHandler cezanneThemeParserHandler, String s, CezanneId cezanneId, Object o, List<Object> objects) throws CezanneThemeParsingException {
		// The object is returned unchanged and the children are ignored.
		return o;
	}
}
