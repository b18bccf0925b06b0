/*
 * Builds a CezanneFont from name, style and size attributes, starting from the declared parts of
 * the font it is given. Each part that is left out keeps that font's setting. Without a font, the
 * style starts as Integer.MIN_VALUE and the name and size as null, so those parts stay unset
 * unless an attribute gives them.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.util.CezanneFont;
import de.gardarix.cezanne.util.Position2;
import java.awt.Font;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A font element: name, style (bold, italic) and size, each of which may be left
 * to the font it is merged with.
 */
public class FontElementHandler extends ElementHandler<CezanneFont> {
	public static final FontElementHandler INSTANCE = new FontElementHandler();

	public FontElementHandler() {
		super("", true, false, false);
	}

	@Override
	public CezanneFont parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, CezanneFont value, List<AttributeEntry> attributes) throws ThemeException {
		String name = value != null ? value.getDeclaredName() : null;
		int style = value != null ? value.getDeclaredStyle() : Integer.MIN_VALUE;
		Position2 size = value != null ? value.getDeclaredSize() : null;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				name = attr.getValue();
			} else if (attr.hasName("")) {
				// A style attribute restarts from PLAIN instead of adding to the inherited style.
				// Tokens are split on blanks, commas or bars and OR-ed in, so one bold token and
				// one italic token give Font.BOLD | Font.ITALIC = 3.
				style = Font.PLAIN;
				StringTokenizer tokens = new StringTokenizer(attr.getValue(), " ,|");
				while (tokens.hasMoreTokens()) {
					String token = tokens.nextToken();
					if (token.equalsIgnoreCase("")) {
						style |= Font.BOLD;
					} else if (token.equalsIgnoreCase("")) {
						style |= Font.ITALIC;
					} else if (!token.equalsIgnoreCase("")) {
						throw illegalContent(attr);
					}
				}
			} else if (attr.hasName("")) {
				// The size is kept as a Position2 from asPosition, not as a plain number.
				size = attr.asPosition();
			} else {
				throw illegalContent(attr);
			}
		}
		// A new CezanneFont is always created, so the font passed in is not changed.
		return new CezanneFont(name, style, size);
	}

	@Override
	protected CezanneFont applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, CezanneFont value, List<Object> children) throws ThemeException {
		return value;
	}
}
