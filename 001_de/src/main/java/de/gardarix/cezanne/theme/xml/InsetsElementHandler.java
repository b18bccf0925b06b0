/*
 * Reads top, left, bottom and right as integers into an Insets. It starts from a copy of the given
 * insets or from all zeros, so each side that is left out keeps its earlier value.
 */
package de.gardarix.cezanne.theme.xml;

import java.awt.Insets;
import java.util.List;

/**
 * An insets element: top, left, bottom and right.
 */
public class InsetsElementHandler extends ElementHandler<Insets> {
	public static final InsetsElementHandler INSTANCE = new InsetsElementHandler();

	public InsetsElementHandler() {
		super("", true, false, false);
	}

	@Override
	public Insets parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, Insets value, List<AttributeEntry> attributes) throws ThemeException {
		// Cloning leaves the given Insets unchanged, since its fields are public and mutable. For
		// example, given 2,2,2,2 and only a top of 5, the result is 5,2,2,2.
		Insets result = value != null ? (Insets) value.clone() : new Insets(0, 0, 0, 0);
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				result.top = intValue(attr);
			} else if (attr.hasName("")) {
				result.left = intValue(attr);
			} else if (attr.hasName("")) {
				result.bottom = intValue(attr);
			} else if (attr.hasName("")) {
				result.right = intValue(attr);
			} else {
				// An unknown attribute rejects the whole element.
				throw illegalContent(attr);
			}
		}
		return result;
	}

	@Override
	protected Insets applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, Insets value, List<Object> children) throws ThemeException {
		return value;
	}
}
