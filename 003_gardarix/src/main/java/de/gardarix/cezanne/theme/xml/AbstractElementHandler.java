package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Base of the element handlers of the theme parser: an {@link ElementDefinition} that also tells what content
 * its element accepts.
 *
 * @param <T> the type of the objects the element is parsed into
 */
@CodeGroup("cezanne-core")
public abstract class AbstractElementHandler<T> extends ElementDefinition<T> {

	/**
	 * @param name the element name
	 * @param idRequired whether the element requires an id
	 * @param parentAllowed whether the element may be based on a parent object
	 * @param childrenAllowed whether the element may have children
	 */
	public AbstractElementHandler(String name, boolean idRequired, boolean parentAllowed, boolean childrenAllowed) {
		super(name, idRequired, parentAllowed, childrenAllowed);
	}

	/** Whether the element accepts any content, including elements no handler is known for. */
	public boolean acceptsAnyContent() {
		return false;
	}

	/** Whether the element accepts text content. */
	public boolean acceptsText() {
		return false;
	}

	protected CezanneThemeParsingException unexpectedContent(Object element) {
		return unexpectedElement(element);
	}

	protected <V> V requireValue(String attributeName, V value) throws CezanneThemeParsingException {
		return checkRequired(attributeName, value);
	}

	protected <V> V requireAttribute(String attributeName, V value) throws CezanneThemeParsingException {
		return checkRequired(attributeName, value);
	}

}
