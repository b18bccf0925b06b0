package de.gardarix.cezanne.theme.xml;

import java.util.List;

/**
 * Handles the elements no other handler knows: their attributes and children are ignored.
 */
public class FallbackElementHandler extends ElementHandler<Object> {

	public FallbackElementHandler() {
		// With a null tag name and both text and children allowed, finish never rejects content,
		// and the value passes through unchanged.
		super(null, false, true, true);
	}

	@Override
	public Object parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, Object value, List<AttributeEntry> attributes) throws ThemeException {
		return value;
	}

	@Override
	protected Object applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, Object value, List<Object> children) throws ThemeException {
		return value;
	}
}
