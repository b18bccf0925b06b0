/*
 * Turns a property element into a ThemeProperty in two steps: buildElement reads the name and
 * value attributes, and buildWithChildren lets a single nested child replace the value. Unknown
 * attributes and more than one child raise parsing errors, and the name is checked through
 * requireValue.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.cezanne.theme.xml.ThemeProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Parses a property element: a name attribute and a value given either as value attribute or as the
 * single nested element or text.
 */
@CodeGroup("cezanne-core")
public class ThemeElementHandler extends ThemeElementParser<ThemeProperty> {

	/** Shared parsing state of the element handlers. */
	public static class State {
		/** 0 for normal parsing. */
		public int mode;
	}

	public static final State state = new State();

	public static final ThemeElementHandler INSTANCE = new ThemeElementHandler();

	/** Attribute names of this element. */
	protected static final String NAME = "name", VALUE = "value";

	public ThemeElementHandler() {
		super(null, false, true, true);
	}

	@Override
	protected ThemeProperty buildElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id,
			ThemeProperty value, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		// Starts from the incoming property's name and value, so attributes override only what
		// they set; with no incoming property, both start as null.
		String name = value == null ? null : value.getName();
		Object v = value == null ? null : value.getValue();
		for (ElementAttribute attribute : attributes) {
			if (attribute.matchesName(NAME)) {
				name = attribute.getValue();
			} else if (attribute.matchesName(VALUE)) {
				v = attribute.getValue();
			} else {
				// Any attribute other than name or value stops the parse; for example,
				// colour="red" throws here.
				throw unknownAttributeError(attribute);
			}
		}
		requireValue(NAME, name);
		return new ThemeProperty(name, v);
	}

	@Override
	protected ThemeProperty buildWithChildren(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id,
			ThemeProperty value, List<Object> children) throws CezanneThemeParsingException {
		// A second child is reported as the unexpected value, so two nested values fail on
		// children.get(1).
		if (children.size() > 1) {
			throw unexpectedValueError(children.get(1));
		}
		// One child replaces the value from the attribute, and with no children the earlier value
		// is kept.
		if (children.size() == 1) {
			value.setValue(children.get(0));
		}
		return value;
	}
}
