/*
 * Maps a nullable integer to a double through a linear transform and rounds the inverse back to an
 * integer. The intermediate argument is ignored in both directions.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Converts an integer to a double: target = source * scale + offset, and back.
 */
@CodeGroup("cezanne-devtools")
public class IntegerToDoubleConverter implements Converter<Integer, Double> {

	protected final double offset;
	protected final double scale;

	public IntegerToDoubleConverter(double offset, double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Double convert(Integer source, Double intermediate) {
		return source == null ? null : Double.valueOf(source.intValue() * scale + offset);
	}

	@Override
	public Integer convertBack(Integer intermediate, Double target) {
		// Rounding to the nearest integer absorbs floating-point error. With offset 0.5 and scale
		// 0.1, a target of 0.8 gives 0.30000000000000004 / 0.1 = 3.0000000000000004, which rounds
		// to 3.
		return target == null ? null : Integer.valueOf((int) Math.round((target.doubleValue() - offset) / scale));
	}

}
