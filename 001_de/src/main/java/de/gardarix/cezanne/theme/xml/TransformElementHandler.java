/*
 * Turns the attributes of a transform element into an AffineTransform, wrapped in a ValueHolder
 * for the parent element; child elements add nothing.
 */
package de.gardarix.cezanne.theme.xml;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A transform element: a scale, a rotation (in degrees) and a translation.
 */
public class TransformElementHandler extends ElementHandler<ValueHolder> {
	public static final TransformElementHandler INSTANCE = new TransformElementHandler();

	public TransformElementHandler() {
		super("", true, false, false);
	}

	@Override
	public ValueHolder parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<AttributeEntry> attributes) throws ThemeException {
		// These defaults give the identity, so an omitted attribute leaves its part of the
		// transform unchanged.
		double scaleX = 1, scaleY = 1, angle = 0, dx = 0, dy = 0;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				scaleX = floatValue(attr);
			} else if (attr.hasName("")) {
				scaleY = floatValue(attr);
			} else if (attr.hasName("")) {
				angle = floatValue(attr);
			} else if (attr.hasName("")) {
				dx = floatValue(attr);
			} else if (attr.hasName("")) {
				dy = floatValue(attr);
			} else {
				// An unknown attribute fails the element; a repeated attribute keeps its later
				// value.
				throw illegalContent(attr);
			}
		}
		// The incoming transform is copied, so the holder passed in stays unchanged.
		AffineTransform transform = value != null && value.getValue() instanceof AffineTransform
				? new AffineTransform((AffineTransform) value.getValue()) : new AffineTransform();
		// A point is scaled, then rotated, then shifted: with scale 2, angle 90 and dx 10, (1,0)
		// becomes (2,0), then (0,2), then (10,2).
		transform.translate(dx, dy);
		transform.rotate(Math.toRadians(angle));
		transform.scale(scaleX, scaleY);
		return new ValueHolder(transform);
	}

	@Override
	protected ValueHolder applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<Object> children) throws ThemeException {
		return value;
	}
}
