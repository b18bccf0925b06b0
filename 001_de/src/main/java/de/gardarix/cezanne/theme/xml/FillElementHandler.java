/*
 * Builds a Paint from a color attribute, a color entry child or a Paint child. The attribute is
 * read first and children override it, the last child winning. A fill that ends up with none of
 * these fails.
 */
package de.gardarix.cezanne.theme.xml;

import java.awt.Paint;
import java.util.List;

/**
 * A fill element: the paint (a color or gradient) of its child or of its color attribute.
 */
public class FillElementHandler extends ElementHandler<Paint> {
	public static final FillElementHandler INSTANCE = new FillElementHandler();

	public FillElementHandler() {
		// Not stateless, with children allowed, so the node stays open while its children are
		// read.
		super("", false, false, true);
	}

	@Override
	public Paint parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, Paint value, List<AttributeEntry> attributes) throws ThemeException {
		// The value passed in is kept unless the attribute replaces it.
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				value = colorValue(attr);
			} else {
				throw illegalContent(attr);
			}
		}
		return value;
	}

	@Override
	protected Paint applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, Paint value, List<Object> children) throws ThemeException {
		for (Object child : children) {
			if (child instanceof ColorFlagEntry) {
				value = ((ColorFlagEntry) child).getColor();
			} else if (child instanceof Paint) {
				value = (Paint) child;
			} else {
				// Any child that is neither a color entry nor a Paint is rejected; text is already
				// rejected in finish.
				throw illegalContent(child);
			}
		}
		// Null here means that no attribute, no child and no passed-in value gave a paint.
		requireAttribute("", value);
		return value;
	}
}
