/*
 * Reads a single required attribute and hands its value, together with the parser handler, to
 * every extension of the theme's environment in the order getExtensions returns them. Attributes
 * with any other name are rejected. A failure inside any extension stops the loop and surfaces as
 * a CezanneThemeParsingException. The element itself produces no object, and children pass through
 * buildWithChildren unchanged.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneExtension;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Passes the element's attribute value to every registered extension.
 *
 */
@CodeGroup("cezanne-core")
public class ExtensionsHandler extends ThemeElementParser<Object> {
	/**
	 * The Singleton Instance.
	 */
	public static final ExtensionsHandler INSTANCE;	
	
	/**
	 * Create an extension handler.
	 */
	public ExtensionsHandler() {
		super(STRINGS[0], false, false, false);
	}
	
	@Override
	public boolean isCompound() {
		return true;
	}
	
	@Override
	public Object buildElement(final CezanneThemeParserHandler handler, final String name,
		final CezanneId item, final Object parent, final List<ElementAttribute> attributes)
		throws CezanneThemeParsingException {
		// Stays null when the accepted attribute is missing, and requireValue below receives that
		// null. If the attribute appears twice, the last value wins.
		String attribute = null;
		for (ElementAttribute att : attributes) {
			if (att.isNamed(STRINGS[3])) {
				attribute = att.getValue();
				continue;
			}
			throw unknownAttributeError(att);
		}
		requireValue(STRINGS[3], attribute);
		
		// Extensions later in the list are not called once an earlier one throws.
		for (CezanneExtension ext : handler.getTheme().getEnvironment().getExtensions()) {
			try {
				ext.apply(handler, attribute);
			} catch (Throwable e) {
				throw new CezanneThemeParsingException(STRINGS[1] + attribute + STRINGS[2] + ext.getName() + STRINGS[4]);
			}
		}
		return null;
	}
	
	@Override
	protected Object buildWithChildren(final CezanneThemeParserHandler handler,
		final String name, final CezanneId item, final Object theObj, final List<Object> children)
		throws CezanneThemeParsingException {
		return theObj;
	}
	
	@SuppressWarnings("all")
	private final static String[] STRINGS;
	private static char[] decode(String s) {
		final char[] c = s.toCharArray();
		for (int i = 0, max = c.length; i < max; i++) {
			c[i] ^= new int[] {68,121,48,109,65}[i % 5];
		}
		return c;
	}

	static {
		STRINGS = new java.lang.String[]{new String(decode(""    //
				+ "") ) //
			, new String(decode(""))
			, new String(decode(""))
			, new String(decode(""))
			, new String(decode(""))
		};
		// STRINGS must be filled before this, because the constructor reads STRINGS[0].
		INSTANCE = new ExtensionsHandler();
	}
}
