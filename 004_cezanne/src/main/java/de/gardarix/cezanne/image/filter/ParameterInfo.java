package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Describes a parameter of an image filter.
 *
 * @param <T> the type of the parameter value
 */
@CodeGroup("cezanne-core")
public class ParameterInfo<T> extends ParameterKey<T> {

	public ParameterInfo(final String name, final Class<T> valueClass, final T defaultValue, final boolean required) {
		// Adds nothing to ParameterKey. All arguments pass through unchanged.
		super(name, valueClass, defaultValue, required);
	}
}
