package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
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

	/** @return The name of the element. */
	public String getElementName() {
		return name;
	}

	/** Whether the element accepts any content, including elements no handler is known for. */
	public boolean acceptsAnyContent() {
		// These flags all default to false; subclasses override them to accept more.
		return false;
	}

	/** Whether the element accepts text content. */
	public boolean acceptsText() {
		return false;
	}

	protected CezanneThemeParsingException unexpectedContent(Object element) {
		return unexpectedElement(element);
	}

	/**
	 * requireValue, requireAttribute and checkValue(String, V) all make the same required-value
	 * check.
	 */
	protected <V> V requireValue(String attributeName, V value) throws CezanneThemeParsingException {
		return checkRequired(attributeName, value);
	}

	protected <V> V requireAttribute(String attributeName, V value) throws CezanneThemeParsingException {
		return checkRequired(attributeName, value);
	}

	/** Whether the element may stand without content. */
	public boolean allowsEmpty() {
		return false;
	}

	/** Whether the handler changed state that the parser must take over. */
	public boolean isDirty() {
		return false;
	}

	/**
	 * Checks the value of an element that refers to another object; by default the value is accepted as it is.
	 */
	protected T validate(CezanneThemeParserHandler handler, String name, CezanneId id, T result)
			throws CezanneThemeParsingException {
		return result;
	}

	@Override
	protected T checkValue(CezanneThemeParserHandler handler, String name, CezanneId id, T referenced)
			throws CezanneThemeParsingException {
		// Referenced values pass through validate, so subclasses change validate rather than this
		// method.
		return validate(handler, name, id, referenced);
	}

	/** Checks that a required attribute has a value. */
	protected <V> V checkValue(String attributeName, V value) throws CezanneThemeParsingException {
		return checkRequired(attributeName, value);
	}

	protected CezanneThemeParsingException unknownAttribute(ElementAttribute attribute) {
		return unexpectedAttribute(attribute);
	}

	protected CezanneThemeParsingException unknownElement(Object element) {
		return unexpectedElement(element);
	}

	protected CezanneThemeParsingException invalidAttribute(ElementAttribute attribute) {
		return invalidValue(attribute, null);
	}

	protected CezanneThemeParsingException invalidAttribute(ElementAttribute attribute, Exception cause) {
		return invalidValue(attribute, cause);
	}

	protected CezanneThemeParsingException invalidValue(ElementAttribute attribute) {
		return invalidValue(attribute, null);
	}

	protected CezanneThemeParsingException invalidValue(String attributeName, String value) {
		// The message is the element name, the attribute and the value; for example "font:
		// size=x". A null value shows as "null".
		return new CezanneThemeParsingException(name + ": " + attributeName + "=" + value);
	}

}
