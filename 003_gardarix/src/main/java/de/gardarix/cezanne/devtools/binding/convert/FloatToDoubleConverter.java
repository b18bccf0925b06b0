/*
 * Maps a nullable float to a double through a linear transform and inverts the transform on the
 * way back. The intermediate argument is ignored in both directions.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Converts a float to a double: target = source * scale + offset, and back.
 */
@CodeGroup("cezanne-devtools")
public class FloatToDoubleConverter implements Converter<Float, Double> {

	protected final double offset;
	protected final double scale;

	public FloatToDoubleConverter(double offset, double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Double convert(Float source, Double intermediate) {
		return source == null ? null : Double.valueOf(source.floatValue() * scale + offset);
	}

	@Override
	public Float convertBack(Float intermediate, Double target) {
		// Example: with offset 1 and scale 2, a target of 5.0 gives (5.0 - 1) / 2 = 2.0f. A null
		// target gives null.
		return target == null ? null : Float.valueOf((float) ((target.doubleValue() - offset) / scale));
	}

}
