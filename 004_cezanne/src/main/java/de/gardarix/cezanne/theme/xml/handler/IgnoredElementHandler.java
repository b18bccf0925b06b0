/*
 * Handles a theme element that takes no attributes and adds no value of its own. When
 * ConditionState reports no match for the handler's item stack and theme, parse pushes a
 * NestingTracker onto the parser handler. In either case parse returns null, and parseChildren
 * passes on whatever value it receives.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ConditionState;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.cezanne.theme.xml.NestingTracker;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * The Class IgnoredElementHandler.
 */
@CodeGroup("cezanne-core")
public class IgnoredElementHandler extends ElementDefinition<Object> {
	/**
	 * Instantiates a new ignored element handler.
	 */
	public IgnoredElementHandler() {
		// The element name is set by the static initializer below, which runs when the class is
		// initialized and therefore before any instance is constructed.
		super(elementName, false, false, true);
	}

	/** The element name. */
	private static final String elementName;

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#isOptional()
	 */
	@Override
	public boolean isOptional() {
		// Reported as optional in every case, whatever the attributes or the condition state.
		return true;
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parse(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
	 */
	@Override
	public Object parse(final CezanneThemeParserHandler handler,
			final String parseContext, final CezanneId resid,
			final Object param, final List<ElementAttribute> attributes)
			throws CezanneThemeParsingException {
		// Any attribute at all is an error, and only the first one is named in the exception.
		if (attributes.size() > 0) {
			throw unexpectedAttribute(attributes.get(0));
		}

		// The NestingTracker is pushed only when the condition fails; a matching condition leaves
		// the handler stack as it was.
		if (!ConditionState.isConditionMatched(handler.getItemStack(),
				handler.getTheme())) {
			handler.pushHandler(new NestingTracker(handler));
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parseChildren(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
	 */
	@Override
	protected Object parseChildren(final CezanneThemeParserHandler handler,
			final String parseContext, final CezanneId resid,
			final Object param, final List<Object> elements)
			throws CezanneThemeParsingException {
		// Children add nothing, so the incoming value comes back unchanged.
		return param;
	}

	static {
		final char[] chars = "".toCharArray();
		int position = 0;

		// each character is XORed with a mask that repeats every five characters
		while (position < chars.length) {
			final int mask;

			// The key cycles with the index modulo five, so position 7 takes 7 % 5 = 2 and is
			// XORed with 28.
			switch (position % 5) {
			case 0:
				mask = 38;
				break;

			case 1:
				mask = 127;
				break;

			case 2:
				mask = 28;
				break;

			case 3:
				mask = 77;
				break;

			default:
				mask = 72;
				break;
			}

			chars[position] = (char) (chars[position] ^ mask);
			position++;
		}

		elementName = new String(chars).intern();
	}
}
