package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Runs another converter backwards.
 *
 * @param <SOURCE> the type of the source values (the targets of the other converter)
 * @param <TARGET> the type of the target values (the sources of the other converter)
 */
@CodeGroup("cezanne-devtools")
public class ReverseConverter<SOURCE, TARGET> implements Converter<SOURCE, TARGET> {

	protected final Converter<TARGET, SOURCE> converter;

	public ReverseConverter(Converter<TARGET, SOURCE> converter) {
		this.converter = converter;
	}

	@Override
	public TARGET convert(SOURCE source, TARGET intermediate) {
		// The roles swap: this source becomes the target of the wrapped converter. The
		// intermediate, of the wrapped converter's source type, is handed on as its intermediate.
		return converter.convertBack(intermediate, source);
	}

	@Override
	public SOURCE convertBack(SOURCE intermediate, TARGET target) {
		return converter.convert(target, intermediate);
	}

}
