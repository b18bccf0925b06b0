package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Describes a named parameter holding a value of a given type: its display
 * name, default value, optional bounds and whether it is required.
 *
 * @param <T> the type of the parameter value
 */
@CodeGroup("cezanne-util")
public class ParameterKey<T> extends PropertySpec<T> {
	protected final String name;
	protected final String displayName;
	protected final Class<T> valueClass;
	protected final T defaultValue;
	protected final T minimum;
	protected final T maximum;
	protected final boolean required;

	public ParameterKey(final String name, final Class<T> valueClass, final T defaultValue, final boolean required) {
		this(name, null, valueClass, defaultValue, null, null, required);
	}

	public ParameterKey(final String name, final String displayName, final Class<T> valueClass, final T defaultValue,
			final T minimum, final T maximum, final boolean required) {
		// The getters below read these fields of their own.
		super(name, displayName, valueClass, defaultValue, minimum, maximum, required);
		this.name = name;
		this.displayName = displayName;
		this.valueClass = valueClass;
		this.defaultValue = defaultValue;
		this.minimum = minimum;
		this.maximum = maximum;
		this.required = required;
	}

	public String getName() {
		return name;
	}

	/** The name of the bean property that holds this parameter's value. */
	public String getPropertyName() {
		// The property name is always the parameter name.
		return name;
	}

	/** The display name, or the name if none was given. */
	public String getDisplayName() {
		return (displayName == null) ? name : displayName;
	}

	public Class<T> getValueClass() {
		return valueClass;
	}

	/**
	 * getValueClass, getValueType and getType all return the same class.
	 */
	public Class<T> getValueType() {
		return valueClass;
	}

	public Class<T> getType() {
		return valueClass;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	/** The inclusive minimum, or <code>null</code>; honoured for numbers only. */
	public T getMinimum() {
		// Both bounds come only from the long constructor; the short one leaves them null.
		return minimum;
	}

	/** The inclusive maximum, or <code>null</code>; honoured for numbers only. */
	public T getMaximum() {
		return maximum;
	}

	public boolean isRequired() {
		return required;
	}

	@Override
	public String toString() {
		// String.valueOf gives the text "null" for a null name instead of a null reference.
		return String.valueOf(name);
	}
}
