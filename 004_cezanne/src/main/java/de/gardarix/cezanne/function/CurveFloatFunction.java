package de.gardarix.cezanne.function;

import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A function that maps float values along a curve which is distorted around a pivot.
 * <p>
 * The function is configured using four parameters: a scale, a distortion ("chromaticity") that bends the curve on both
 * sides of the pivot, the pivot in the range from 0.0 to 1.0, and an approach value in the range from 0.0 to 1.0 that
 * shifts the result when the absolute scale differs from 1.0.
 */
@CodeGroup("cezanne-core")
public class CurveFloatFunction extends FloatFunctionImpl {

	protected final static List<ParameterKey<Float>> parameters;

	private static final String[] strings;

	static {
		final String[] strings0 = strings = new String[9];

		// Decodes the string constants.
		String s, x = "";
		int i = 0;
		while (i < strings0.length) {
			char[] chars = x.toCharArray();
			for (int c = 0, p = c, k; (c < chars.length ? true : (s = new String(chars).intern()) == null ? false : false);) {
				switch (c % 5) {
				case 0:
					k = 75;
					break;
				case 1:
					k = 2;
					break;
				case 2:
					k = 72;
					break;
				case 3:
					k = 41;
					break;
				default:
					k = 2;
					break;
				}
				chars[c++] = (char) (chars[p++] ^ k);
			}
			strings0[i++] = s;
		}
	}

	static {
		parameters = new ArrayList<ParameterKey<Float>>();
		parameters.add(new ParameterKey<Float>(strings[7], strings[4], Float.class, Float.valueOf(1F), Float.valueOf(-10F),
			Float.valueOf(10F), false));
		parameters.add(new ParameterKey<Float>(strings[2], strings[8], Float.class, Float.valueOf(0F), Float.valueOf(-10F),
			Float.valueOf(10F), false));
		parameters.add(new ParameterKey<Float>(strings[5], strings[3], Float.class, Float.valueOf(.5F), Float
			.valueOf(0F), Float.valueOf(1F), false));
		parameters.add(new ParameterKey<Float>(strings[1], strings[6], Float.class, Float.valueOf(0F), Float.valueOf(0F),
			Float.valueOf(1F), false));
	}

	/**
	 * Returns the ID of this function.
	 * 
	 * @see de.gardarix.cezanne.function.FloatFunctionImpl#getID()
	 */
	@Override
	public String getID() {
		return strings[0];
	}

	/**
	 * Creates a new instance of this service for further use.
	 * 
	 * @see de.gardarix.cezanne.function.FloatFunctionImpl#getService()
	 */
	@Override
	public FloatFunctionImpl getService() {
		return new CurveFloatFunction();
	}

	/**
	 * Updates the validity of this function. The function is only valid if both the scale and the distortion parameter
	 * have changed values.
	 * 
	 * @see de.gardarix.cezanne.function.FloatFunctionImpl#updateValidity()
	 */
	@Override
	protected void updateReady() {
		ready = !valueHolders.get(0).isModified() && !valueHolders.get(1).isModified();
	}

	@Override
	protected List<PropertySpec<Float>> getDescriptors() {
		return Collections.<PropertySpec<Float>>unmodifiableList(parameters);
	}

	/**
	 * Evaluates the function at some given location.
	 * 
	 * @see de.gardarix.cezanne.function.FloatFunctionImpl#evaluate(float)
	 */
	@Override
	public float apply(float x) {
		float scale = getValueAt(0);
		float chromaticity = getValueAt(1);
		float pivot = getValueAt(2);
		float approach = getValueAt(3);

		float xOffset = x - pivot;
		final boolean upper = xOffset >= 0F;
		float xRel = Math.abs(xOffset);

		if (upper) {
			if (1F - pivot > 0F) {
				xRel /= 1F - pivot;
			}
		} else {
			if (pivot > 0F) {
				xRel /= pivot;
			}
		}

		if (chromaticity != 0F) {
			float exponent;

			if (chromaticity > 0F) {
				exponent = 1F / (1F + chromaticity);
			} else {
				exponent = 1F - chromaticity;
			}

			xRel = (float) Math.pow(xRel, exponent);
		}

		float xAbs;
		if (upper) {
			xAbs = pivot + xRel * (1F - pivot);
		} else {
			xAbs = pivot - xRel * pivot;
		}

		float ret = xAbs * scale;

		if (scale < 0F) {
			ret -= scale;
		}

		float delta = Math.abs(scale);
		if (delta < 1F) {
			ret += approach * (1F - delta);
		} else if (delta > 1F) {
			ret -= approach * (delta - 1F);
		}

		return ret;
	}
}
