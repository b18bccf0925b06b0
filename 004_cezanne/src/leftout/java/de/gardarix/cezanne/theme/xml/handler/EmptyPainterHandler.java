/*
 * Maps an XML element that has no attributes and no children to the single shared
 * EmptyPainter.EMPTY instance. Either kind of content is rejected, and the first offending
 * attribute or child is reported as unexpected. The painter value passed in is ignored when the
 * element starts and is returned unchanged after the children.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.EmptyPainter;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * XML element handler that yields the shared empty painter.
 */
@CodeGroup("cezanne-core")
public class EmptyPainterHandler extends ElementDefinition<CezannePainter> {
	
	private static final String tagName = "".intern();
	
	/**
	 * Constructor.
	 */
	public EmptyPainterHandler() {
		super(tagName, false, false, true);
	}
	
	@Override
	public CezannePainter parseElement(final CezanneThemeParserHandler handler, final String uri, final CezanneId parentId, final CezannePainter painter, final List<ElementAttribute> attributes)
		throws CezanneThemeParsingException {		
		// Any attribute is an error, and only the first is reported, so an element with three
		// attributes fails naming just the first one.
		if (attributes.size() > 0) {
			throw unexpected(attributes.get(0));
		}
		return EmptyPainter.EMPTY;
	}
	
	@Override
	protected CezannePainter parseChildren(final CezanneThemeParserHandler handler, final String uri, final CezanneId parentId, final CezannePainter painter, final List<Object> children)
		throws CezanneThemeParsingException {
		if (children.size() > 0) {
			throw unexpected(children.get(0));
		}
		// No children can reach this line, so the value handed in is returned as it is.
		return painter;
	}	
	
}
