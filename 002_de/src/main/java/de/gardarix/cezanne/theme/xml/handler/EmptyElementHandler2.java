/*
 * Handles an element that takes no attributes and produces no value. Any attribute is rejected,
 * and when ConditionElement.evaluateCondition holds for the parser's element stack, a new
 * RootElementHandler is added as a content handler. buildElement returns null and
 * buildWithChildren passes its object through unchanged. The shared INSTANCE is built in the
 * static block once NAME is set.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.ConditionElement;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.RootElementHandler;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * An ElementHandler implementation that takes no attributes and,
 * if the condition on the element stack holds, adds a root element
 * handler as content handler.
 * 
 */
@CodeGroup("cezanne-core")
public class EmptyElementHandler2 extends ThemeElementParser<Object> {
	
	/**
	 * Singleton Instance.
	 */
	public static final EmptyElementHandler2 INSTANCE;
	
	/**
	 * Create a new Empty Element Handler.
	 */
	public EmptyElementHandler2() {
		super(NAME, false, false, true);
	}
	
	@Override
	public boolean isCompound() {
		return true;
	}

	@Override
	public Object buildElement(final CezanneThemeParserHandler handler,
		final String name, final CezanneId id, final Object parent,
		final List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		// Only the first attribute is reported, because the error is thrown at once.
		if (attributes.size() > 0) {
			throw unknownAttributeError(attributes.get(0)); 
		}
		// The condition is read from the stack as it stands while this element is open, so the
		// RootElementHandler is added only for elements whose surrounding conditions hold.
		if (ConditionElement.evaluateCondition(handler.getElementStack())) {
			handler.addContentHandler(new RootElementHandler(handler));
		}
		return null;
	}
	
	@Override
	protected Object buildWithChildren(final CezanneThemeParserHandler handler,
		final String name, final CezanneId id, final Object theObj, final List<Object> children)
		throws CezanneThemeParsingException {
		return theObj;
	}
	
	@SuppressWarnings("all")
	private static char[] decode(String s) {
		final char[] c = s.toCharArray();
		for (int i = 0, max = c.length; i < max; i++) {
			c[i] ^= new int[] {5,107,41,51,107}[i % 5];
		}
		return c;
	}

	private static final String NAME;

	static {
		NAME = new String(decode(""   //
				+ "") )
		;
		// NAME must be assigned first, since the constructor reads it, and a static final read
		// before its assignment is still null.
		INSTANCE = new EmptyElementHandler2();
	}
}
