package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Receives the parse events of the children of an element, see
 * {@link DelegatingXmlHandler}.
 */
@CodeGroup("cezanne-core")
public interface ChildHandler {

	/**
	 * Problems are reported as CezanneThemeParsingException, the same as in the handler that
	 * delegates here.
	 */
	void startElement(String name, List<ElementAttribute> attributes) throws CezanneThemeParsingException;

	void endElement(String name) throws CezanneThemeParsingException;

	void characters(CharSequence text) throws CezanneThemeParsingException;
}
