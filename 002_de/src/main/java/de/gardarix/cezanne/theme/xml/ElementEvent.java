package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;

/**
 * An element on the parse stack of a theme file: the id it was declared with and the object it produced, or the
 * object it refers to.
 */
@CodeGroup("cezanne-core")
public class ElementEvent {

	protected final CezanneId id;
	protected final Object element;
	protected final boolean reference;

	/**
	 * A declared element, not a reference.
	 */
	public ElementEvent(CezanneId id, Object element) {
		this(id, element, false);
	}

	public ElementEvent(CezanneId id, Object element, boolean reference) {
		this.id = id;
		this.element = element;
		this.reference = reference;
	}

	public CezanneId getId() {
		return id;
	}

	/**
	 * getElement, getObject and getModel all return the same field, so the three names stay
	 * interchangeable.
	 */
	public Object getElement() {
		return element;
	}

	/**
	 * Same as {@link #getElement()}.
	 */
	public Object getObject() {
		return element;
	}

	/**
	 * Same as {@link #getElement()}.
	 */
	public Object getModel() {
		return element;
	}

	/**
	 * Returns true if the element refers to an element declared elsewhere.
	 */
	public boolean isReference() {
		return reference;
	}

	@Override
	public String toString() {
		// String.valueOf and string concatenation both print a null id or element as "null"
		// instead of throwing.
		return String.valueOf(id) + '=' + element;
	}
}
