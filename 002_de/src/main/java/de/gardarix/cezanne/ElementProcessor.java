package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * An object created from a theme element by its class name: it receives the element it replaces, its attributes,
 * and then its child elements.
 */
@CodeGroup("cezanne-core")
public interface ElementProcessor {

	/**
	 * Sets the element this one is based on, or null; by default an element is based on none.
	 */
	default void setBase(Object base) {
	}

	/**
	 * Attributes the implementation does not read through the ConfigSource are rejected by its
	 * finish().
	 */
	void configure(ConfigSource config);

	/**
	 * Reads the child elements; by default an element has none.
	 */
	default void readChildren(ComponentResolver resolver) {
	}

	/**
	 * Takes the elements this one depends on; by default an element depends on none.
	 */
	default void injectDependencies(ComponentResolver resolver) {
	}

	/**
	 * Adds a child element; by default an element takes none.
	 */
	default void setChild(ElementProcessor child) {
		// A null child is accepted silently; any other child fails with
		// UnsupportedOperationException naming the class.
		if (child != null) {
			throw new UnsupportedOperationException(getClass().getSimpleName());
		}
	}
}
