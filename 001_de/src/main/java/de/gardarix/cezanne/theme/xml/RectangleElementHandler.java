/*
 * Reads four position attributes for left, top, right and bottom and builds a PolygonShape through
 * the corners. The corners are added as top-left, top-right, bottom-right, bottom-left. Unlike
 * most value elements here, it ignores the value passed in, so all four positions are needed every
 * time.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.PolygonShape;
import de.gardarix.cezanne.Position2;
import de.gardarix.cezanne.ShapeFactory;
import de.gardarix.cezanne.util.Coordinate;
import java.util.List;

/**
 * A rectangle element: left, top, right and bottom positions, as a polygon
 * with the four corners.
 */
public class RectangleElementHandler extends ElementHandler<ShapeFactory> {
	public static final RectangleElementHandler INSTANCE = new RectangleElementHandler();

	public RectangleElementHandler() {
		super("", true, false, false);
	}

	@Override
	public ShapeFactory parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ShapeFactory value, List<AttributeEntry> attributes) throws ThemeException {
		Coordinate left = null, top = null, right = null, bottom = null;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				left = attr.asPosition();
			} else if (attr.hasName("")) {
				top = attr.asPosition();
			} else if (attr.hasName("")) {
				right = attr.asPosition();
			} else if (attr.hasName("")) {
				bottom = attr.asPosition();
			} else {
				throw illegalContent(attr);
			}
		}
		// The checks run in order, so a missing left is reported before a missing top, and so on.
		requireAttribute("", left);
		requireAttribute("", top);
		requireAttribute("", right);
		requireAttribute("", bottom);
		PolygonShape shape = new PolygonShape(Position2.ABSOLUTE);
		// Each corner pairs one horizontal position with one vertical one, so each side value is
		// used at two corners.
		shape.addPoint(left, top);
		shape.addPoint(right, top);
		shape.addPoint(right, bottom);
		shape.addPoint(left, bottom);
		// A fresh shape is built for each element; the passed-in value is never reused.
		return shape;
	}

	@Override
	protected ShapeFactory applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ShapeFactory value, List<Object> children) throws ThemeException {
		return value;
	}
}
