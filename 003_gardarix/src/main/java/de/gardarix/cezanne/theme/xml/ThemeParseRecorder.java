/*
 * Acts as the element handler while the content of an element is captured into a ParseEventLog
 * instead of being processed. depth counts elements opened since recording began; characters and
 * nested starts and ends are logged, but the end tag that drives depth to -1 belongs to the
 * enclosing element, so it is handed to the parser handler's handleEndElement and not logged.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

@CodeGroup("cezanne-core")
public class ThemeParseRecorder implements ElementHandlers.ElementHandler {
	protected CezanneThemeParserHandler handler;
	protected ParseEventLog events;
	protected int depth;

	public ThemeParseRecorder(CezanneThemeParserHandler handler, ParseEventLog events) {
		this.handler = handler;
		this.events = events;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void characters(CharSequence chars) throws CezanneThemeParsingException {
		events.addCharacters(chars);
	}

	@Override
	public void startElement(String name, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		events.addStartElement(name, attributes);
		++depth;
	}

	@Override
	public void endElement(String name) throws CezanneThemeParsingException {
		// Example: recording start a, start b, end b, end a, end x gives depths 1, 2, 1, 0, -1, so
		// only end x is passed on.
		--depth;
		// depth -1: the element enclosing the recorded content ends, hand it back to the parser handler
		if (depth == -1) {
			if (handler.getElementHandler() != this) {
				throw new CezanneThemeParsingException(errorMessage);
			}
			handler.handleEndElement(name);
		} else {
			events.addEndElement(name);
		}
	}

	private static final String errorMessage = decode("");

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 124;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
