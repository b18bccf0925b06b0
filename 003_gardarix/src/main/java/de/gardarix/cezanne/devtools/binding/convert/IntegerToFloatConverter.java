/*
 * Maps a nullable integer to a float through a linear transform in float precision and rounds the
 * inverse back. The intermediate argument is ignored in both directions.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Converts an integer to a float: target = source * scale + offset, and back.
 */
@CodeGroup("cezanne-devtools")
public class IntegerToFloatConverter implements Converter<Integer, Float> {

	protected final float offset;
	protected final float scale;

	public IntegerToFloatConverter(float offset, float scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Float convert(Integer source, Float intermediate) {
		return source == null ? null : Float.valueOf(source.intValue() * scale + offset);
	}

	@Override
	public Integer convertBack(Integer intermediate, Float target) {
		// Math.round on a float already returns an int, so no cast is needed. With offset 0 and
		// scale 0.5f, a target of 3.0f gives 6.
		return target == null ? null : Integer.valueOf(Math.round((target.floatValue() - offset) / scale));
	}

}
