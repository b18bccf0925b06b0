/*
 * Handles an element that pulls another theme file into the current parse. parse reads the file
 * attribute, runs the theme parser on that file at once, and restores the SAX Locator afterwards.
 * It yields no object of its own, so parseContent just passes pCurrent through.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

@CodeGroup("cezanne-core")
public class ResourceHandler extends AbstractElementHandler<Object> {

	private static final String[] names;

	// the names are stored xor-encoded and decoded once on class load
	static {
		final String[] encoded = { "", "", "", "" };
		final int[] key = { 33, 33, 8, 126, 30 };
		names = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char)(chars[j] ^ key[j % 5]);
			}
			names[i] = new String(chars).intern();
		}
	}

	public ResourceHandler() {
		super(names[0], false, false, false);
	}

	@Override
	public boolean acceptsText() {
		return true;
	}

	@Override
	public Object parse(final CezanneThemeParserHandler pHandler,
			final String pElementName, final CezanneId pId, final Object pCurrent,
			final List<ElementAttribute> pAttributes) throws CezanneThemeParsingException {
		String file = null;

		// The attribute at names[2] is accepted and ignored; every other name besides the file
		// attribute fails.
		for (final ElementAttribute attr : pAttributes) {
			final String name = attr.getName();

			if (name == names[3]) {
				file = attr.getValue();
			} else if (name != names[2]) {
				throw unexpectedAttribute(attr);
			}
		}

		requireAttribute(names[1], file);

		// The nested parse replaces the handler's locator, so it is saved here and put back in the
		// finally block, even when parsing the included file throws, so that later positions refer
		// to this file again.
		final Locator currentLocator = pHandler.getLocator();

		try {
			pHandler.getThemeParser().parse(file);
		} finally {
			pHandler.setLocator(currentLocator);
		}

		// No value is produced for this element; its work is the nested parse above.
		return null;
	}

	@Override
	protected Object parseContent(final CezanneThemeParserHandler pHandler,
			final String pElementName, final CezanneId pId, final Object pCurrent,
			final List<Object> pContentElements) throws CezanneThemeParsingException {
		return pCurrent;
	}
}
