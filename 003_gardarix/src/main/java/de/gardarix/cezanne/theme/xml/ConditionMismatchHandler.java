package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.theme.xml.ThemeLoader.ParseHandler;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

/**
 * Skips the content of an element whose condition does not match the context: every nested element and text is
 * dropped, and the end of the element itself goes to the parser handler again.
 */
@CodeGroup("cezanne-core")
public class ConditionMismatchHandler implements ParseHandler {

	protected final CezanneThemeParserHandler parser;
	/**
	 * Depth of nesting below the skipped element. At 0, the next end tag closes the element
	 * itself.
	 */
	protected int depth;

	public ConditionMismatchHandler(CezanneThemeParserHandler parser) {
		this.parser = parser;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		parser.setDocumentLocator(locator);
	}

	@Override
	public void startElement(String name, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		// Nested starts are only counted; nothing reaches the parser.
		depth++;
	}

	@Override
	public void endElement(String name) throws CezanneThemeParsingException {
		if (depth > 0) {
			depth--;
			return;
		}
		// Pops first, so the end tag goes to the handler below this one rather than back here.
		parser.popHandler();
		parser.endElement(name);
	}

	@Override
	public void characters(CharSequence text) throws CezanneThemeParsingException {
		// the text of skipped content is dropped
	}

}
