package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.plaf.UIResource;

/**
 * A client property key object installed by UIs; its string form is the name of the property change
 * event fired when the client property changes.
 */
@CodeGroup("cezanne-util")
public class ClientPropertiesUIResourceKey implements UIResource {

	protected final String name;

	/**
	 * Has no equals override, so the same key instance must be used to set, read and listen for
	 * the client property.
	 */
	public ClientPropertiesUIResourceKey(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
