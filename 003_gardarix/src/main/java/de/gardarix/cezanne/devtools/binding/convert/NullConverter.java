package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Replaces <code>null</code> by a default value; other values pass unchanged.
 *
 * @param <T> the type of the values
 */
@CodeGroup("cezanne-devtools")
public class NullConverter<T> implements Converter<T, T> {

	protected final T defaultValue;

	public NullConverter(T defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public T convert(T source, T intermediate) {
		return source == null ? defaultValue : source;
	}

	@Override
	public T convertBack(T intermediate, T target) {
		// Back conversion never restores null, so a default that replaced null travels back as the
		// default itself.
		return target;
	}

}
