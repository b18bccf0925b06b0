package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Base of the definitions of theme elements. An element definition turns an
 * element of a theme file into an object: first from the element's attributes
 * ({@link #create}), or from a referenced object ({@link #createFromReference}),
 * then it completes that object with the objects of the element's children
 * ({@link #complete}).
 * <p>
 * Element definitions are services; the {@link CezanneThemeParserHandler} looks
 * them up by their {@link #getID() ID}, which is the element name.
 * <p>
 * Subclasses override one of the attribute hooks ({@link #parseElement},
 * {@link #parse}, {@link #processAttributes}, {@link #parseValue}) and one of
 * the children hooks ({@link #parseChildren}, {@link #applyChildren},
 * {@link #processChildren}, {@link #finishElement}, {@link #parseContent});
 * each hook hands on to the next one by default.
 *
 * @param <T> the type of the objects the element is parsed into
 */
@CodeGroup("cezanne-core")
public abstract class ElementDefinition<T> implements CezanneServiceProvider<ElementDefinition<T>> {

	/** Name of the element. */
	protected final String name;

	/** Whether the element requires an id. */
	protected final boolean idRequired;

	/** Whether the element may be based on a parent or referenced object. */
	protected final boolean parentAllowed;

	/** Whether the element may have children. */
	protected final boolean childrenAllowed;

	/**
	 * @param name the element name
	 * @param idRequired whether the element requires an id
	 * @param parentAllowed whether the element may be based on a parent object
	 * @param childrenAllowed whether the element may have children
	 */
	public ElementDefinition(String name, boolean idRequired, boolean parentAllowed, boolean childrenAllowed) {
		this.name = name;
		this.idRequired = idRequired;
		this.parentAllowed = parentAllowed;
		this.childrenAllowed = childrenAllowed;
	}

	public String getName() {
		return name;
	}

	/** Same as {@link #getName()}. */
	public String tagName() {
		return name;
	}

	// - CezanneServiceProvider ------------------------------------------------

	@Override
	public String getID() {
		return name;
	}

	@Override
	public int getPriority() {
		// The same value for every element definition unless a subclass overrides it.
		return 2000;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public ElementDefinition<T> getService() {
		return this;
	}

	// - kinds of elements -----------------------------------------------------

	/**
	 * A standalone element has no entry of its own while it is parsed: its
	 * children belong to the enclosing element.
	 */
	public boolean isStandalone() {
		// Any one of the three kinds makes an element standalone; override those methods rather
		// than this one.
		return isTopLevel() || isOptional() || isIgnored();
	}

	/** Whether the element stands for the contents of another theme file. */
	public boolean isTopLevel() {
		return false;
	}

	/** Whether the element's contents are used only when a condition holds. */
	public boolean isOptional() {
		return false;
	}

	/** Whether the element is skipped. */
	public boolean isIgnored() {
		return false;
	}

	/** Whether the element's value has been computed while its attributes were read. */
	public boolean isParsed() {
		return true;
	}

	// - entry points ----------------------------------------------------------

	/**
	 * Creates the object of an element from its attributes.
	 *
	 * @param handler the parser handler
	 * @param name the element name
	 * @param id the element's id, or <code>null</code>
	 * @param parent the object the element is based on, or <code>null</code>
	 * @param attributes the element's other attributes
	 * @return the object of the element
	 */
	@SuppressWarnings("unchecked")
	public T create(CezanneThemeParserHandler handler, String name, CezanneId id, Object parent,
			List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		// The checks run before any hook, so hooks never see a missing required id or a forbidden
		// parent.
		checkId(name, id);
		checkParent(name, parent);
		// The cast is unchecked: a parent of the wrong type fails only where an override uses it
		// as T.
		return parseElement(handler, name, id, (T) parent, attributes);
	}

	/**
	 * Creates the object of an element that refers to another object and has no
	 * other attributes.
	 */
	@SuppressWarnings("unchecked")
	public T createFromReference(CezanneThemeParserHandler handler, String name, CezanneId id, Object referenced)
			throws CezanneThemeParsingException {
		// A reference gets no id check, even when idRequired is set; only the parent rule applies.
		checkParent(name, referenced);
		return parseWithoutAttributes(handler, name, id, (T) referenced);
	}

	/**
	 * Completes the object of an element with the objects of its children.
	 */
	@SuppressWarnings("unchecked")
	public T complete(CezanneThemeParserHandler handler, String name, CezanneId id, Object value,
			List<Object> children) throws CezanneThemeParsingException {
		// Children are rejected here when they are not allowed, before any children hook runs; the
		// first child is named in the error.
		if (!childrenAllowed && !children.isEmpty()) {
			throw unexpectedElement(children.get(0));
		}
		return parseChildren(handler, name, id, (T) value, children);
	}

	protected void checkId(String name, CezanneId id) throws CezanneThemeParsingException {
		// The message names only the element.
		if (idRequired && id == null) {
			throw new CezanneThemeParsingException(name);
		}
	}

	protected void checkParent(String name, Object parent) throws CezanneThemeParsingException {
		// A null parent always passes; a non-null one only when parentAllowed is set.
		if (!parentAllowed && parent != null) {
			throw new CezanneThemeParsingException(name);
		}
	}

	// - attribute hooks -------------------------------------------------------

	protected T parseElement(CezanneThemeParserHandler handler, String name, CezanneId id, T parent,
			List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		// Each attribute hook only forwards to the next one, so overriding any hook cuts off the
		// ones after it.
		return parse(handler, name, id, parent, attributes);
	}

	protected T parse(CezanneThemeParserHandler handler, String name, CezanneId id, T parent,
			List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		return processAttributes(handler, name, id, parent, attributes);
	}

	protected T processAttributes(CezanneThemeParserHandler handler, String name, CezanneId id, T parent,
			List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		return parseValue(handler, name, id, parent, attributes);
	}

	protected T parseValue(CezanneThemeParserHandler handler, String name, CezanneId id, T parent,
			List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		// End of the default chain: any attribute an override did not consume is an error, and the
		// parent, possibly null, becomes the value. An element without attributes and parent
		// yields null.
		if (!attributes.isEmpty()) {
			throw unexpectedAttribute(attributes.get(0));
		}
		return parent;
	}

	// - reference hooks -------------------------------------------------------

	protected T parseWithoutAttributes(CezanneThemeParserHandler handler, String name, CezanneId id, T referenced)
			throws CezanneThemeParsingException {
		// The referenced object is used unchanged unless checkValue is overridden.
		return checkValue(handler, name, id, referenced);
	}

	protected T checkValue(CezanneThemeParserHandler handler, String name, CezanneId id, T referenced)
			throws CezanneThemeParsingException {
		return referenced;
	}

	// - children hooks --------------------------------------------------------

	protected T parseChildren(CezanneThemeParserHandler handler, String name, CezanneId id, T value,
			List<Object> children) throws CezanneThemeParsingException {
		// The children hooks forward in the same way; overriding one skips the ones after it.
		return applyChildren(handler, name, id, value, children);
	}

	protected T applyChildren(CezanneThemeParserHandler handler, String name, CezanneId id, T value,
			List<Object> children) throws CezanneThemeParsingException {
		return processChildren(handler, name, id, value, children);
	}

	protected T processChildren(CezanneThemeParserHandler handler, String name, CezanneId id, T value,
			List<Object> children) throws CezanneThemeParsingException {
		return finishElement(handler, name, id, value, children);
	}

	protected T finishElement(CezanneThemeParserHandler handler, String name, CezanneId id, T value,
			List<Object> children) throws CezanneThemeParsingException {
		return parseContent(handler, name, id, value, children);
	}

	protected T parseContent(CezanneThemeParserHandler handler, String name, CezanneId id, T value,
			List<Object> children) throws CezanneThemeParsingException {
		// End of the default chain: children an override did not consume are an error, even when
		// childrenAllowed is true.
		if (!children.isEmpty()) {
			throw unexpectedElement(children.get(0));
		}
		return value;
	}

	// - errors ----------------------------------------------------------------

	protected CezanneThemeParsingException unexpectedAttribute(ElementAttribute attribute) {
		return new CezanneThemeParsingException(name + ": " + attribute);
	}

	/**
	 * This overload takes an ElementAttribute; an attribute passed with the static type Object
	 * picks the element version below.
	 */
	protected CezanneThemeParsingException unexpected(ElementAttribute attribute) {
		return unexpectedAttribute(attribute);
	}

	protected CezanneThemeParsingException unexpectedElement(Object element) {
		return new CezanneThemeParsingException(name + ": " + element);
	}

	protected CezanneThemeParsingException unexpected(Object element) {
		return unexpectedElement(element);
	}

	protected CezanneThemeParsingException unexpectedChild(Object element) {
		return unexpectedElement(element);
	}

	protected CezanneThemeParsingException invalidAttributeValue(ElementAttribute attribute) {
		// No cause is attached.
		return invalidValue(attribute, null);
	}

	protected CezanneThemeParsingException invalidValue(ElementAttribute attribute, Exception cause) {
		return new CezanneThemeParsingException(name + ": " + attribute, cause);
	}

	protected <V> V checkRequired(String attributeName, V value) throws CezanneThemeParsingException {
		// Only null counts as missing.
		if (value == null) {
			throw new CezanneThemeParsingException(name + ": " + attributeName);
		}
		return value;
	}

	protected <V> V checkRequiredAttribute(String attributeName, V value) throws CezanneThemeParsingException {
		return checkRequired(attributeName, value);
	}

	protected CezanneThemeParsingException unsupportedValue(String attributeName, String value) {
		// For element "font", attribute "style" and value "x" the message reads "font: style=x".
		return new CezanneThemeParsingException(name + ": " + attributeName + "=" + value);
	}

	/** Reports an attribute that is given but has no effect. */
	protected void reportUnusedAttribute(String attributeName, String value) {
		// Only logs a warning; parsing goes on.
		CezanneLogger.getLogger(ElementDefinition.class).warn(this, name + ": " + attributeName + "=" + value);
	}
}
