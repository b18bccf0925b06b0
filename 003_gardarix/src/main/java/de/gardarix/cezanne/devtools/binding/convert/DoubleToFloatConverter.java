/*
 * Maps a double onto a float linearly with a fixed scale and offset, and inverts that mapping;
 * null passes through in both directions.
 */
package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.Converter;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Converts a double to a float: target = source * scale + offset, and back.
 */
@CodeGroup("cezanne-devtools")
public class DoubleToFloatConverter implements Converter<Double, Float> {

	protected final double offset;
	protected final double scale;

	public DoubleToFloatConverter(double offset, double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Float convert(Double source, Float intermediate) {
		// With offset 0 and scale 100, for example, 0.25 becomes 25.0f. The float cast can lose
		// precision.
		return source == null ? null : Float.valueOf((float) (source.doubleValue() * scale + offset));
	}

	@Override
	public Double convertBack(Double intermediate, Float target) {
		// Subtracts before dividing, so with the same numbers 25.0f gives back 0.25.
		return target == null ? null : Double.valueOf((target.floatValue() - offset) / scale);
	}

}
