package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * An object created from a theme element by its class name: it receives the element it replaces, its attributes,
 * and then its child elements.
 */
@CodeGroup("cezanne-core")
public interface ElementProcessor {

	/**
	 * Sets the element this one is based on, or null.
	 */
	void setBase(Object base);

	void configure(ConfigSource config);

	void readChildren(ComponentResolver resolver);

	void injectDependencies(ComponentResolver resolver);
}
