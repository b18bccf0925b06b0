/*
 * Parses a dimension element into a ValueHolder with a Dimension, starting from an incoming
 * Dimension or from 0 by 0 and letting attributes set width and height.
 */
package de.gardarix.cezanne.theme.xml;

import java.awt.Dimension;
import java.util.List;

/**
 * A dimension element: width and height.
 */
public class DimensionElementHandler extends ElementHandler<ValueHolder> {
	public static final DimensionElementHandler INSTANCE = new DimensionElementHandler();

	public DimensionElementHandler() {
		super("", true, false, false);
	}

	@Override
	public ValueHolder parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<AttributeEntry> attributes) throws ThemeException {
		// The incoming Dimension is copied, so setting width or height here never changes the
		// holder passed in; a missing or non-Dimension value starts from 0 by 0.
		Dimension result = value != null && value.getValue() instanceof Dimension ? new Dimension((Dimension) value.getValue()) : new Dimension();
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				result.width = intValue(attr);
			} else if (attr.hasName("")) {
				result.height = intValue(attr);
			} else {
				throw illegalContent(attr);
			}
		}
		return new ValueHolder(result);
	}

	@Override
	protected ValueHolder applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<Object> children) throws ThemeException {
		return value;
	}
}
