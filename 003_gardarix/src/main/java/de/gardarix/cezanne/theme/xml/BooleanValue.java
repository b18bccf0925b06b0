package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Simple container object for a boolean value.
 */
@CodeGroup("cezanne-core")
public class BooleanValue {
	/**
	 * The boolean value held by this boolean value container.
	 */
	protected Boolean value;

	/**
	 * Creates a new boolean value container
	 * @param value the value to store in the new container
	 */
	public BooleanValue(Boolean value) {
		this.value = value;
	}

	/**
	 * Returns the value stored by this container
	 */
	public Boolean getValue() {
		return value;
	}
}
