/*
 * Parses a positioning element into a ShapeFrame. parse reads the attributes and requires a type
 * that must equal one accepted value. It then builds a frame with the requested alignment and
 * optional integer values. parseChildren replaces that frame with a new one that holds the child
 * ShapeElements and keeps the same alignment. Values given as an attribute and child shapes cannot
 * both be used. The element name, the attribute names and the error messages all come from one
 * table decoded statically.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ShapeElement;
import de.gardarix.cezanne.ShapeFrame;
import de.gardarix.cezanne.ShapeLayout;
import de.gardarix.cezanne.ShapeProvider;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class PositionHandler.
 */
@CodeGroup("cezanne-core")
public class PositionHandler extends ElementDefinition<ShapeProvider> {
	/** Element name, attribute names and messages. */
	private static final String ATTRIBUTE_NAMES[];

	static {
		final String[] encoded = { "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];

		// Each entry is decoded on its own, restarting the key cycle at position 0, and the result
		// is interned.
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			int position = 0;

			// each character is XORed with a mask that repeats every five characters
			while (position < chars.length) {
				final int mask;

				switch (position % 5) {
				case 0:
					mask = 24;
					break;

				case 1:
					mask = 84;
					break;

				case 2:
					mask = 23;
					break;

				case 3:
					mask = 110;
					break;

				default:
					mask = 19;
					break;
				}

				chars[position] = (char) (chars[position] ^ mask);
				position++;
			}

			decoded[index] = new String(chars).intern();
		}

		ATTRIBUTE_NAMES = decoded;
	}

	/**
	 * Instantiates a new position handler.
	 */
	public PositionHandler() {
		super(ATTRIBUTE_NAMES[1], false, false, true);
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parse(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
	 */
	@Override
	public ShapeProvider parse(final CezanneThemeParserHandler handler,
			final String parseContext, final CezanneId resid, final ShapeProvider p,
			final List<ElementAttribute> attributes)
			throws CezanneThemeParsingException {
		String type = null;

		ElementAttribute valueAttr = null;

		// Alignment defaults to ABSOLUTE when its attribute is absent.
		ShapeLayout.Alignment align = ShapeLayout.Alignment.ABSOLUTE;

		for (final ElementAttribute attr : attributes) {
			final String name = attr.getName();

			// Names are compared with ==, so a match needs the attribute name to be the same
			// interned instance as the table entry.
			if (name == ATTRIBUTE_NAMES[5]) {
				type = attr.getValue();
			} else if (name == ATTRIBUTE_NAMES[6]) {
				align = parseAlignment(attr);
			} else if (name == ATTRIBUTE_NAMES[3]) {
				valueAttr = attr;
			} else {
				throw unexpectedAttribute(attr);
			}
		}

		checkRequired(ATTRIBUTE_NAMES[4], type);

		final ShapeFrame frame;

		// The type is compared with equals because it is an attribute value, not an interned name;
		// any other value is reported as unsupported.
		if (ATTRIBUTE_NAMES[2].equals(type)) {
			frame = new ShapeFrame(align);
		} else {
			throw unsupportedValue(ATTRIBUTE_NAMES[7], type);
		}

		try {
			// Values are optional. When they are present, an IllegalArgumentException from reading
			// the integer array or from storing it on the frame becomes an invalid-value error for
			// that attribute.
			if (valueAttr != null) {
				frame.setValue(valueAttr.getIntArray());
			}
		} catch (final IllegalArgumentException e) {
			throw invalidValue(valueAttr, e);
		}

		return frame;
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.theme.xml.ElementDefinition#parseChildren(de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String, de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
	 */
	@Override
	protected ShapeProvider parseChildren(
			final CezanneThemeParserHandler handler, final String parseContext,
			final CezanneId resid, ShapeProvider p,
			final List<Object> elements) throws CezanneThemeParsingException {
		// Only a ShapeFrame is rebuilt; any other provider is returned as is and its children are
		// ignored.
		if (p instanceof ShapeFrame) {
			final ShapeFrame frame = (ShapeFrame) p;

			// With no children, the frame from parse is kept along with its values.
			if (elements.size() <= 0) {
				return p;
			}

			// A frame that already has values from the attribute may not also have child shapes.
			if (frame.getValueCount() > 0) {
				throw new CezanneThemeParsingException(ATTRIBUTE_NAMES[0]);
			}

			final List<ShapeElement> shapes = new ArrayList<ShapeElement>();

			for (final Object element : elements) {
				if (element instanceof ShapeElement) {
					shapes.add((ShapeElement) element);
				} else {
					throw unexpectedElement(element);
				}
			}

			// A new frame is built instead of extending the old one, and only the alignment is
			// carried over.
			p = new ShapeFrame(frame.getAlignment(), shapes);
		}

		return p;
	}

	/**
	 * Parses the alignment.
	 * 
	 * @param attr
	 *            the attr
	 * @return the alignment
	 * @throws CezanneThemeParsingException
	 *             the cezanne theme parsing exception
	 */
	protected ShapeLayout.Alignment parseAlignment(
			final ElementAttribute attr) throws CezanneThemeParsingException {
		// The value is upper-cased before Enum.valueOf, so "absolute" resolves to ABSOLUTE; an
		// unknown name becomes an invalid-value error for the attribute.
		final String value = CezanneStrings.toUpperCaseInvariantLocale(attr
				.getValue());

		try {
			return ShapeLayout.Alignment.valueOf(value);
		} catch (final IllegalArgumentException e) {
			throw invalidValue(attr, e);
		}
	}
}
