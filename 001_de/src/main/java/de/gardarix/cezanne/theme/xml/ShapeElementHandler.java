/*
 * Takes the shape from exactly one ShapeFactory child element. Attributes, text, a second shape or
 * any other child raise a ThemeException, and so does an element that ends without a shape.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.ShapeFactory;
import java.util.List;

/**
 * A shape element: the shape of its single child (a polygon or rectangle).
 */
public class ShapeElementHandler extends ElementHandler<ShapeFactory> {
	public static final ShapeElementHandler INSTANCE = new ShapeElementHandler();

	public ShapeElementHandler() {
		super("", false, false, true);
	}

	@Override
	public ShapeFactory parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ShapeFactory value, List<AttributeEntry> attributes) throws ThemeException {
		if (attributes.size() > 0) {
			throw illegalContent(attributes.get(0));
		}
		return value;
	}

	@Override
	protected ShapeFactory applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ShapeFactory value, List<Object> children) throws ThemeException {
		for (Object child : children) {
			// The value == null test rejects a second shape. It also rejects any child shape when
			// a value was passed in.
			if (child instanceof ShapeFactory && value == null) {
				value = (ShapeFactory) child;
			} else {
				throw illegalContent(child);
			}
		}
		// With no child, the passed-in value is returned if there is one.
		requireAttribute("", value);
		return value;
	}
}
