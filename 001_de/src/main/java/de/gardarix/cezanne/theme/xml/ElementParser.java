package de.gardarix.cezanne.theme.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one kind of theme element into a value from its {@link ThemeAttribute}s
 * and the values of its children.
 *
 * @param <T> the type of the created value
 */
public abstract class ElementParser<T> {

	protected final String tagName;

	/** true if the element keeps no node open while its children are read */
	protected final boolean stateless;

	/** true if the element may contain text */
	protected final boolean textAllowed;

	/** true if the element may contain child elements */
	protected final boolean childrenAllowed;

	protected ElementParser(String tagName, boolean stateless, boolean textAllowed, boolean childrenAllowed) {
		this.tagName = tagName;
		this.stateless = stateless;
		this.textAllowed = textAllowed;
		this.childrenAllowed = childrenAllowed;
	}

	public String getTagName() {
		return tagName;
	}

	public boolean isStateless() {
		return stateless;
	}

	/**
	 * Attributes arrive already as ThemeAttributes, so getValues() is available on each of them.
	 */
	public abstract T parseElement(ThemeXmlHandler parser, String uri, String localName, T currentObject, List<ThemeAttribute> attributes) throws ThemeParseException;

	protected abstract T applyChildren(ThemeXmlHandler parser, String uri, String localName, T currentObject, List<Object> children) throws ThemeParseException;

	protected void requireAttribute(String name, Object value) throws ThemeParseException {
		if (value == null) {
			throw new ThemeParseException(tagName + ": " + name);
		}
	}

	/**
	 * A null value fails, and so does a value of blanks only; the error names the attribute. The
	 * attribute is returned so that calls can be chained inline.
	 */
	protected ThemeAttribute requireValue(ThemeAttribute attribute) throws ThemeParseException {
		if (attribute.getValue() == null || attribute.getValue().trim().length() == 0) {
			throw new ThemeParseException(tagName + ": " + attribute.getName());
		}
		return attribute;
	}

	/**
	 * These factories return the exception rather than throw it, so callers write "throw
	 * unexpectedAttribute(a)" and the compiler sees that the branch ends.
	 */
	protected ThemeParseException unexpectedAttribute(ThemeAttribute attribute) {
		return new ThemeParseException(tagName + ": " + attribute);
	}

	protected ThemeParseException unexpectedChild(Object child) {
		return new ThemeParseException(tagName + ": " + child);
	}

	protected ThemeParseException invalidValue(ThemeAttribute attribute, Exception cause) {
		return new ThemeParseException(tagName + ": " + attribute, cause);
	}

	protected ThemeParseException unsupportedValue(String name, String value) {
		return new ThemeParseException(tagName + ": " + name + "=" + value);
	}

	/**
	 * @return this parser in the form of an {@link ElementHandler}, which reads the
	 *         attributes as {@link ThemeAttribute}s
	 */
	public ElementHandler<T> asHandler() {
		// The handler gets this parser's tag name and flags, so finish checks content against the
		// same rules as the parser.
		final ElementParser<T> parser = this;
		return new ElementHandler<T>(tagName, stateless, textAllowed, childrenAllowed) {
			@Override
			public T parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, T value, List<AttributeEntry> attributes) throws ThemeException {
				List<ThemeAttribute> themeAttributes = new ArrayList<ThemeAttribute>(attributes.size());
				for (AttributeEntry attribute : attributes) {
					// A ThemeAttribute is reused as it is; any other entry is copied by name and
					// value.
					themeAttributes.add(attribute instanceof ThemeAttribute ? (ThemeAttribute) attribute
							: new ThemeAttribute(attribute.getName(), attribute.getValue()));
				}
				return parser.parseElement(handler, namespaceUri, localName, value, themeAttributes);
			}

			@Override
			protected T applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, T value, List<Object> children) throws ThemeException {
				// Children are passed through to the parser unchanged.
				return parser.applyChildren(handler, namespaceUri, localName, value, children);
			}
		};
	}
}
