package de.gardarix.cezanne.property;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A property with a string value, e.g. a key stroke of a developer tool shortcut.
 */
@CodeGroup("cezanne-core")
public class CezanneStringProperty extends CezanneProperty<String> {

	/**
	 * Both arguments go unchanged to CezanneProperty.
	 */
	public CezanneStringProperty(String name, String defaultValue) {
		super(name, defaultValue);
	}
}
