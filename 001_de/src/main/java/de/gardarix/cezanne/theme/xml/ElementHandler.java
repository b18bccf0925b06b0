package de.gardarix.cezanne.theme.xml;

import java.util.List;

/**
 * Turns one kind of theme element (by its tag name) into a value: first from
 * its attributes, then with the values of its children.
 *
 * @param <T> the type of the created value
 */
public abstract class ElementHandler<T> {

	public static boolean debugFlag;

	protected final String tagName;

	/** true if the element keeps no node open while its children are read */
	protected final boolean stateless;

	/** true if the element may contain text */
	protected final boolean textAllowed;

	/** true if the element may contain child elements */
	protected final boolean childrenAllowed;

	/**
	 * The flags are fixed for each handler, and finish checks every child against them.
	 */
	protected ElementHandler(String tagName, boolean stateless, boolean textAllowed, boolean childrenAllowed) {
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
	 * Creates the value of an element from its attributes.
	 *
	 * @param sibling the value of the type the element names, or null
	 */
	public T parse(ThemeXmlHandler handler, String tagName, String id, T sibling, List<AttributeEntry> attributes) throws ThemeException {
		// The id is not passed on, and handlers get no namespace, only the tag name.
		return parseElement(handler, null, tagName, sibling, attributes);
	}

	/**
	 * Returns the value of an element that refers to an existing value.
	 */
	public T parseReference(ThemeXmlHandler handler, String tagName, String id, T value) throws ThemeException {
		// By default a reference yields the referenced value as it is.
		return value;
	}

	/**
	 * Completes the value of an element with the values of its children.
	 */
	public T finish(ThemeXmlHandler handler, String tagName, String id, T value, List<Object> children) throws ThemeException {
		// A null list skips the content check.
		if (children != null) {
			for (Object child : children) {
				// Text children (Strings) are checked against textAllowed and all others against
				// childrenAllowed; the first one not allowed stops reading with an exception.
				if (child instanceof String ? !textAllowed : !childrenAllowed) {
					throw illegalContent(child);
				}
			}
		}
		return applyChildren(handler, null, tagName, value, children);
	}

	public abstract T parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, T value, List<AttributeEntry> attributes) throws ThemeException;

	protected abstract T applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, T value, List<Object> children) throws ThemeException;

	protected ThemeException illegalContent(Object content) {
		return new ThemeException(tagName + ": " + content);
	}

	protected void requireAttribute(String name, Object value) throws ThemeException {
		if (value == null) {
			throw new ThemeException(tagName + ": " + name);
		}
	}

	protected int intValue(AttributeEntry attribute) throws ThemeException {
		try {
			// Surrounding blanks are ignored, so " 12 " reads as 12. A parse error, or the
			// NullPointerException from a null value, becomes a ThemeParseException that keeps the
			// cause.
			return Integer.parseInt(attribute.getValue().trim());
		} catch (RuntimeException e) {
			throw new ThemeParseException(tagName + ": " + attribute, e);
		}
	}

	protected float floatValue(AttributeEntry attribute) throws ThemeException {
		try {
			// Blanks are trimmed as for ints, so " 0.5 " reads as 0.5f.
			return Float.parseFloat(attribute.getValue().trim());
		} catch (RuntimeException e) {
			throw new ThemeParseException(tagName + ": " + attribute, e);
		}
	}

	/**
	 * Reads a color written as #rrggbb, #aarrggbb or a number.
	 */
	protected java.awt.Color colorValue(AttributeEntry attribute) throws ThemeException {
		String text = attribute.getValue() == null ? "" : attribute.getValue().trim();
		try {
			// Nine characters are '#' plus eight hex digits with alpha first. "#80FF0000" exceeds
			// the int range, so it is parsed as a long; the cast keeps the low 32 bits, and
			// Color(int, true) reads alpha 128 and red 255 from them.
			if (text.startsWith("#") && text.length() == 9) {
				return new java.awt.Color((int) Long.parseLong(text.substring(1), 16), true);
			}
			// Everything else goes to Color.decode, which accepts "#rrggbb", "0x" and decimal
			// forms and always gives an opaque color.
			return java.awt.Color.decode(text);
		} catch (RuntimeException e) {
			throw new ThemeParseException(tagName + ": " + attribute, e);
		}
	}
}
