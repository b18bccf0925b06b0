/*
 * Parses a color element into a ColorFlagEntry, starting from the key and colour of an incoming
 * entry and letting attributes override them.
 */
package de.gardarix.cezanne.theme.xml;

import java.awt.Color;
import java.util.List;

/**
 * A color element: the color value and the key it is given for.
 */
public class ColorElementHandler extends ElementHandler<ColorFlagEntry> {
	public static final ColorElementHandler INSTANCE = new ColorElementHandler();

	public ColorElementHandler() {
		super("", true, false, false);
	}

	@Override
	public ColorFlagEntry parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ColorFlagEntry value, List<AttributeEntry> attributes) throws ThemeException {
		String key = value != null ? value.getKey() : null;
		Color color = value != null ? value.getColor() : null;
		// Attributes are read in order, so a repeated name keeps its last value, and an unknown
		// name throws at once.
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				key = attr.getValue();
			} else if (attr.hasName("")) {
				color = colorValue(attr);
			} else {
				throw illegalContent(attr);
			}
		}
		// Only the colour is passed to this check; the key is not, and it may stay null in the new
		// entry.
		requireAttribute("", color);
		return new ColorFlagEntry(key, color);
	}

	@Override
	protected ColorFlagEntry applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ColorFlagEntry value, List<Object> children) throws ThemeException {
		return value;
	}
}
