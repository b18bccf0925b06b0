package de.gardarix.cezanne.theme.xml;

import java.awt.Color;
import java.util.List;

/**
 * The element of the secondary color, given for its own (hidden) key.
 */
public class SecondaryHandler extends ElementHandler<ColorFlagEntry> {
	public static final SecondaryHandler INSTANCE = new SecondaryHandler();

	public SecondaryHandler() {
		super("", true, false, false);
	}

	@Override
	public ColorFlagEntry parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ColorFlagEntry value, List<AttributeEntry> attributes) throws ThemeException {
		Color color = value != null ? value.getColor() : null;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				color = colorValue(attr);
			} else {
				throw illegalContent(attr);
			}
		}
		requireAttribute("", color);
		return new ColorFlagEntry("", color);
	}

	@Override
	protected ColorFlagEntry applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ColorFlagEntry value, List<Object> children) throws ThemeException {
		return value;
	}
}
