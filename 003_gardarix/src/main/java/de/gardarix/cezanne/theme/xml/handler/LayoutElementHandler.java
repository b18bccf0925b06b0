package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ObjectPair;
import de.gardarix.cezanne.RegionBase;
import de.gardarix.cezanne.RelativePolygon;
import de.gardarix.cezanne.ShapeProvider;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Purpose:
 * </p>
 * Handler for elements describing a {@link RelativePolygon}.
 * <p>
 * Properties:
 * </p>
 * <ul>
 * <li>Attributes: the shape source, its position mode and its coordinates</li>
 * <li>NestedElements: {@link ObjectPair} coordinates (multiple)</li>
 * </ul>
 * @see RelativePolygon
 */
@CodeGroup("cezanne-core")
public class LayoutElementHandler extends AbstractElementHandler<ShapeProvider> {

	// Texts used by this handler, stored encoded
	private static final String[] attributeNames = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	/** Constructor */
	public LayoutElementHandler() {
		super(attributeNames[7], false, false, true);
	}

	/**
	 * Decodes a text stored in this class.
	 * @param encoded The encoded text.
	 * @return The decoded, interned text.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 8;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/** {@inheritDoc} */
	@Override
	public ShapeProvider parse(final CezanneThemeParserHandler handler, final String name, final CezanneId id,
			final ShapeProvider reference, final List<ElementAttribute> attributes) throws CezanneThemeParsingException {

		RegionBase.PositionMode mode = RegionBase.PositionMode.ABSOLUTE;
		String source = null;
		ElementAttribute coordinates = null;

		for (ElementAttribute attribute : attributes) {
			if (attribute.getName() == attributeNames[3]) {
				source = attribute.getValue();
			} else if (attribute.getName() == attributeNames[2]) {
				mode = parseLayoutMode(attribute);
			} else if (attribute.getName() == attributeNames[5]) {
				coordinates = attribute;
			} else {
				throw unknownAttribute(attribute);
			}
		}

		checkValue(attributeNames[4], source);

		if (attributeNames[6].equals(source)) {
			final RelativePolygon polygon = new RelativePolygon(mode);
			if (coordinates != null) {
				try {
					polygon.addCoordinates(coordinates.getLengthList());
				} catch (IllegalArgumentException e) {
					throw invalidAttribute(coordinates, e);
				}
			}
			return polygon;
		}

		throw invalidValue(attributeNames[1], source);
	}

	/** {@inheritDoc} */
	@Override
	protected ShapeProvider parseContent(final CezanneThemeParserHandler handler, final String name, final CezanneId id,
			final ShapeProvider reference, final List<Object> content) throws CezanneThemeParsingException {

		ShapeProvider result = reference;

		if (result instanceof RelativePolygon) {
			final RelativePolygon polygon = (RelativePolygon) result;
			if (content.size() > 0) {
				// coordinates must not be given both as attribute and as nested elements
				if (polygon.size() > 0) {
					throw new CezanneThemeParsingException(attributeNames[0]);
				}
				final List coordinates = new ArrayList();
				for (Object e : content) {
					if (e instanceof ObjectPair) {
						coordinates.add((ObjectPair) e);
					} else {
						throw unknownElement(e);
					}
				}
				result = new RelativePolygon(polygon.getPositionMode(), coordinates);
			}
		}

		return result;
	}

	/**
	 * Parses the position mode attribute.
	 * @param attribute The attribute to parse.
	 * @return The {@link RegionBase.PositionMode} named by the attribute's value.
	 * @throws CezanneThemeParsingException If the attribute's value names no
	 *            {@link RegionBase.PositionMode}.
	 */
	protected RegionBase.PositionMode parseLayoutMode(final ElementAttribute attribute) throws CezanneThemeParsingException {
		String value = CezanneStrings.toUpperCaseInvariantLocale(attribute.getValue());

		try {
			return RegionBase.PositionMode.valueOf(value);
		} catch (IllegalArgumentException e) {
			throw invalidAttribute(attribute, e);
		}
	}
}
