/*
 * Reads a line width into a new BasicStroke, defaulting to the width of the stroke given, or to 1
 * when none is given.
 */
package de.gardarix.cezanne.theme.xml;

import java.awt.BasicStroke;
import java.util.List;

/**
 * A stroke element: the line width.
 */
public class StrokeElementHandler extends ElementHandler<BasicStroke> {
	public static final StrokeElementHandler INSTANCE = new StrokeElementHandler();

	public StrokeElementHandler() {
		super("", true, false, false);
	}

	@Override
	public BasicStroke parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, BasicStroke value, List<AttributeEntry> attributes) throws ThemeException {
		float width = value != null ? value.getLineWidth() : 1f;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				width = floatValue(attr);
			} else {
				throw illegalContent(attr);
			}
		}
		// Only the width carries over from the given stroke; its cap, join and dash settings take
		// BasicStroke's defaults.
		return new BasicStroke(width);
	}

	@Override
	protected BasicStroke applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, BasicStroke value, List<Object> children) throws ThemeException {
		return value;
	}
}
