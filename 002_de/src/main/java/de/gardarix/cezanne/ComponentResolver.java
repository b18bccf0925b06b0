package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Iterator;

/**
 * Hands the child elements of a theme element, in order, to the element's object.
 */
@CodeGroup("cezanne-core")
public class ComponentResolver {

	protected final CezanneThemeLocator themeLocator;
	protected final Iterator<Object> children;

	public ComponentResolver(CezanneThemeLocator themeLocator, Iterator<Object> children) {
		this.themeLocator = themeLocator;
		this.children = children;
	}

	public CezanneThemeLocator getThemeLocator() {
		return themeLocator;
	}

	/**
	 * Same as isRequired().
	 */
	public boolean hasNext() {
		return children.hasNext();
	}

	/**
	 * Returns true if child elements are left to resolve.
	 */
	public boolean isRequired() {
		return hasNext();
	}

	/**
	 * Returns the next child if it is of the given type, otherwise null.
	 */
	public <T> T next(Class<T> type) {
		// Throws NoSuchElementException when no child is left. A child of the wrong type is still
		// consumed and yields null.
		Object child = children.next();
		return type.isInstance(child) ? type.cast(child) : null;
	}

	/**
	 * Returns the next child, which must be of the given type.
	 *
	 * @throws IllegalArgumentException if there is no next child or it has another type
	 */
	public <T> T resolve(Class<T> type) {
		// Checked explicitly so that a missing child fails with the same exception as a wrong
		// type, carrying the type name.
		if (!children.hasNext()) {
			throw new IllegalArgumentException(type.getName());
		}
		Object child = children.next();
		if (!type.isInstance(child)) {
			throw new IllegalArgumentException(type.getName());
		}
		return type.cast(child);
	}

	/**
	 * Releases the resolver after use; the children that were not resolved are skipped.
	 */
	public void release() {
		// Drains the iterator so that the children which were not read are passed over.
		while (children.hasNext()) {
			children.next();
		}
	}
}
