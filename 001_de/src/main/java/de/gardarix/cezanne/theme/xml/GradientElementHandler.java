/*
 * Collects the colors of the child elements into a LinearGradientPaint with evenly spaced stops
 * over a unit length. The gradient runs vertically unless the handler is built as horizontal. With
 * no children the passed-in value is used, one child gives its color itself, and attributes or
 * non-color children are rejected.
 */
package de.gardarix.cezanne.theme.xml;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * A gradient element: the colors of its children, spread evenly from top to bottom
 * (or from left to right) of a unit area.
 */
public class GradientElementHandler extends ElementHandler<Paint> {
	/**
	 * The shared instance runs vertically.
	 */
	public static final GradientElementHandler DEFAULT = new GradientElementHandler("", false);

	protected final boolean horizontal;

	public GradientElementHandler(String tagName, boolean horizontal) {
		super(tagName, false, false, true);
		this.horizontal = horizontal;
	}

	@Override
	public Paint parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, Paint value, List<AttributeEntry> attributes) throws ThemeException {
		if (attributes.size() > 0) {
			throw illegalContent(attributes.get(0));
		}
		return value;
	}

	@Override
	protected Paint applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, Paint value, List<Object> children) throws ThemeException {
		List<Color> colors = new ArrayList<Color>();
		for (Object child : children) {
			if (child instanceof ColorFlagEntry) {
				colors.add(((ColorFlagEntry) child).getColor());
			} else if (child instanceof Color) {
				colors.add((Color) child);
			} else {
				throw illegalContent(child);
			}
		}
		// With no colors the element falls back to the passed-in paint, and fails if there is
		// none.
		if (colors.size() == 0) {
			requireAttribute("", value);
			return value;
		}
		// One color is returned as is, because LinearGradientPaint needs at least two colors and
		// the fraction step below would divide by zero.
		if (colors.size() == 1) {
			return colors.get(0);
		}
		// Stops are spaced evenly: with three colors, i / 2 gives 0, 0.5 and 1.
		float fractions[] = new float[colors.size()];
		for (int i = 0; i < fractions.length; i++) {
			fractions[i] = (float) i / (fractions.length - 1);
		}
		// The gradient goes from (0,0) to (1,0) when horizontal, and otherwise to (0,1).
		return new LinearGradientPaint(0, 0, horizontal ? 1 : 0, horizontal ? 0 : 1, fractions, colors.toArray(new Color[colors.size()]));
	}
}
