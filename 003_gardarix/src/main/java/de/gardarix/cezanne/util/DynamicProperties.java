package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * An object whose properties are read and written by name rather than through bean getters and setters.
 * {@link PropertyAccessor} (a class of the same package) falls back to these two methods, found by name, when a
 * bean has no getter or setter for a property.
 */
@CodeGroup("cezanne-util")
public interface DynamicProperties {

	/**
	 * @param propertyName the property name
	 * @return the current value of the property, or null if there is none
	 */
	Object getPropertyValue(String propertyName);

	/**
	 * @param propertyName the property name
	 * @param value the new value
	 */
	void setPropertyValue(String propertyName, Object value);
}
