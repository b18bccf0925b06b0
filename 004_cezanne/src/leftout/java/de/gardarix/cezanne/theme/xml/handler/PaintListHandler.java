/*
 * Builds a ValueLookupTable from an element whose children are WeightedValue rules. parseElement
 * starts from the clone() of the table it is given, or from a new empty table when there is none.
 * parseChildren then adds each WeightedValue child, in document order, to the table it receives
 * and rejects any other child.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ValueLookupTable;
import de.gardarix.cezanne.WeightedValue;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * XML element handler that builds a {@link ValueLookupTable}.
 */
@CodeGroup("cezanne-core")
public class PaintListHandler extends ElementDefinition<ValueLookupTable> {
	
	private static final String tagName = "".intern();
	
	/**
	 * Constructor.
	 */
	public PaintListHandler() {
		super(tagName, false, true, true);
	}
	
	@Override
	protected ValueLookupTable parseElement(final CezanneThemeParserHandler handler, final String uri, final CezanneId parentId, final ValueLookupTable currentElement, final List<ElementAttribute> attributes)
		throws CezanneThemeParsingException {
		
		// Attributes are not inspected here, so any attributes on the element are accepted and
		// ignored.
		final ValueLookupTable newRules;
		if (currentElement != null) {
			newRules = currentElement.clone();
		}
		else {
			newRules = new ValueLookupTable();
		}
				
		return newRules;
	}
	
	@Override
	protected ValueLookupTable parseChildren(final CezanneThemeParserHandler handler, final String uri, final CezanneId parentId, final ValueLookupTable currentElement, final List<Object> children)
		throws CezanneThemeParsingException {

		// currentElement must be non-null whenever there are children. The first child that is not
		// a WeightedValue aborts the parse, after the rules before it have already been added to
		// the table.
		for (Object child: children) {
			if (child instanceof WeightedValue) {
				currentElement.addRule((WeightedValue)child);
			}
			else {
				throw unexpected(child);
			}
		}
		
		return currentElement;
	}
	
}
