/*
 * Joins the text children of the element into one string held in a ValueHolder. Attributes and
 * child elements are rejected.
 */
package de.gardarix.cezanne.theme.xml;

import java.util.List;

/**
 * A text element: its text content.
 */
public class TextElementHandler extends ElementHandler<ValueHolder> {
	public static final TextElementHandler INSTANCE = new TextElementHandler();

	public TextElementHandler() {
		super("", false, true, false);
	}

	@Override
	public ValueHolder parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<AttributeEntry> attributes) throws ThemeException {
		if (attributes.size() > 0) {
			throw illegalContent(attributes.get(0));
		}
		// Starts from the passed-in value, or from a new holder when there is none.
		return value != null ? value : new ValueHolder("");
	}

	@Override
	protected ValueHolder applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ValueHolder value, List<Object> children) throws ThemeException {
		StringBuilder text = new StringBuilder();
		for (Object child : children) {
			text.append(child);
		}
		// Without children, the value from parseElement is kept. Otherwise text that arrives in
		// pieces, such as "a" and "b", is joined into "ab".
		return children.isEmpty() ? value : new ValueHolder(text.toString());
	}
}
