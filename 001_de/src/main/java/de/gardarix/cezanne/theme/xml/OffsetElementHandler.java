/*
 * Reads a horizontal and a vertical distance into a DoublePoint. Each defaults to the coordinate
 * of the point given, or to 0 when no point is given.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.DoublePoint;
import java.util.List;

/**
 * An offset element: a horizontal and a vertical distance.
 */
public class OffsetElementHandler extends ElementHandler<DoublePoint> {
	public static final OffsetElementHandler INSTANCE = new OffsetElementHandler();

	public OffsetElementHandler() {
		super("", true, false, false);
	}

	@Override
	public DoublePoint parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, DoublePoint value, List<AttributeEntry> attributes) throws ThemeException {
		double x = value != null ? value.getXCoord() : 0;
		double y = value != null ? value.getYCoord() : 0;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				// The values are parsed by floatValue, so they have float precision before being
				// widened to double. For example, 0.1 becomes about 0.10000000149.
				x = floatValue(attr);
			} else if (attr.hasName("")) {
				y = floatValue(attr);
			} else {
				throw illegalContent(attr);
			}
		}
		// A new point is returned each time instead of updating the given one.
		return new DoublePoint(x, y);
	}

	@Override
	protected DoublePoint applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, DoublePoint value, List<Object> children) throws ThemeException {
		return value;
	}
}
