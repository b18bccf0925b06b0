package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A {@link PropertySpec} describes a property holding a value of a given {@link PropertySpec#getValueType() type}:
 * its name, display name, default value, bounds and enabled state.
 *
 * @param <T> the {@link PropertySpec#getValueType() type} of the property value
 */
@CodeGroup("cezanne-util")
public class PropertySpec<T> {

	/**
	 * Property {@link #getName() name}.
	 */
	protected String name;

	/**
	 * Property {@link #getDisplayName() display name}.
	 */
	protected String displayName;

	/**
	 * Property {@link Class value type}.
	 */
	protected Class<T> valueType;

	/**
	 * {@link #getDefaultValue() Default value} of this spec.
	 */
	protected T defaultValue;

	/**
	 * {@link #getMinValue() Minimum value} this spec is configured with, or {@literal null}.
	 * Only {@link Number} types honor this value.
	 */
	protected T minValue;

	/**
	 * {@link #getMaxValue() Maximum value} this spec is configured with, or {@literal null}.
	 * Only {@link Number} types honor this value.
	 */
	protected T maxValue;

	/**
	 * Determines whether this {@link PropertySpec} is enabled or disabled.
	 */
	protected boolean enabled;

	/**
	 * Creates a property spec with the given name, value type and default value.
	 * <p>
	 * The property's min and max value default to {@literal null}.
	 *
	 * @param name         the name of this property to display
	 * @param valueType    the expected {@link #getValueType() value type}
	 * @param defaultValue the default value to use for initializing a {@link PropertySpec} of this type
	 * @param enable       flag to indicate whether this {@link PropertySpec} is {@code enabled} or disabled
	 */
	public PropertySpec(final String name, final Class<T> valueType, final T defaultValue, final boolean enable) {
		this(name, null, // displayName
		     valueType, defaultValue, null, // minValue
		     null, // maxValue
		     enable  // enabled
		     );
	}


	/**
	 * Creates a {@link PropertySpec} with the given name, value type and default value,
	 * plus optional minimum and maximum values.
	 * <p>
	 * These values are inclusive and used for bound checking by
	 * {@link ValueModel2} only if the value type is a sub type of {@link Number}.
	 *
	 * @param name         the name of this property to display
	 * @param displayName  the display name of the property
	 * @param valueType    the expected {@link #getValueType() value type}
	 * @param defaultValue the default value to use for initializing a {@link PropertySpec} of this type
	 * @param minValue     the minimum value of this {@link PropertySpec}
	 * @param maxValue     the maximum value of this {@link PropertySpec}
	 * @param enable       flag to indicate whether this {@link PropertySpec} is {@code enabled} or disabled
	 */
	public PropertySpec(final String name, final String displayName, final Class<T> valueType, final T defaultValue, final T minValue, final T maxValue, final boolean enable) {

		super();

		this.name = name;
		this.displayName = displayName;
		this.valueType = valueType;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.enabled = enable;
	}


	/**
	 * @return {@link #name}
	 */
	public String getName() {
		return this.name;
	}


	/**
	 * Returns the {@link #displayName}, which defaults to {@link #name} if not
	 * explicitly set through
	 * {@link #PropertySpec(String, String, Class, Object, Object, Object, boolean)}.
	 *
	 * @return the property's display name, or its name if
	 *         {@link #PropertySpec(String, String, Class, Object, Object, Object, boolean) no display name} has been set
	 */
	public String getDisplayName() {
		final String displayName = (this.displayName == null) ? this.name : this.displayName;

		return displayName;
	}


	/**
	 * @return the type of value described by this {@link PropertySpec}
	 */
	public Class<T> getValueType() {
		return this.valueType;
	}


	/**
	 * Returns the general default value of this {@link PropertySpec}.
	 * This is different to the {@link ValueModel2#getValue() value} of the {@link ValueModel2 value model} based on this spec.
	 *
	 * @return {@link #defaultValue}
	 */
	public T getDefaultValue() {
		return this.defaultValue;
	}


	/**
	 * @return {@link #minValue minimum value} of the property described by this {@link PropertySpec}, or {@literal null} if not set
	 */
	public T getMinValue() {
		return this.minValue;
	}


	/**
	 * @return {@link #maxValue maximum value} of the property described by this {@link PropertySpec}, or {@literal null} if not set
	 */
	public T getMaxValue() {
		return this.maxValue;
	}


	/**
	 * @return {@link #enabled}
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
}
