/*
 * Reads a name and an integer into an IntFlagEntry, each part defaulting to the entry given. The
 * document element later puts the pair into the theme's values.
 */
package de.gardarix.cezanne.theme.xml;

import java.util.List;

/**
 * A parameter element: a named number.
 */
public class ParameterElementHandler extends ElementHandler<IntFlagEntry> {
	public static final ParameterElementHandler INSTANCE = new ParameterElementHandler();

	public ParameterElementHandler() {
		super("", true, false, false);
	}

	@Override
	public IntFlagEntry parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, IntFlagEntry value, List<AttributeEntry> attributes) throws ThemeException {
		String name = value != null ? value.getKey() : null;
		// The number is boxed so that null can mark it as missing, since 0 is a valid number.
		Integer number = value != null ? Integer.valueOf(value.getValue()) : null;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				name = attr.getValue();
			} else if (attr.hasName("")) {
				// intValue trims blanks, so " 12 " gives 12; text that is not an integer raises a
				// ThemeParseException.
				number = Integer.valueOf(intValue(attr));
			} else {
				throw illegalContent(attr);
			}
		}
		// Both parts are required, and either one missing raises a ThemeException.
		requireAttribute("", name);
		requireAttribute("", number);
		return new IntFlagEntry(name, number.intValue());
	}

	@Override
	protected IntFlagEntry applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, IntFlagEntry value, List<Object> children) throws ThemeException {
		return value;
	}
}
