/*
 * Maps a float through a five-parameter curve. The parameters are read by index: gain, shape,
 * divide, shift and blend. Shift and divide split the input range at a pivot, each side is scaled
 * to a unit interval and bent by a power that depends on shape, and the result is mapped back,
 * scaled by gain and offset by blend.
 */
package de.gardarix.cezanne.function;

import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class PowerCurveFunction extends FloatFunctionImpl {

	protected static final List<PropertySpec<Float>> descriptors;

	// Decodes the lookup keys and builds the parameter descriptors from them.
	static {
		// Eleven rounds, with step going from -1 up to 9, fill keys[0] through keys[10] with the
		// same per-character XOR scheme as FloatFunction, using its own five masks. The last round
		// publishes lookupKeys and builds the descriptors.
		String[] keys = new String[11];
		String[] target = keys;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int workIndex = position;
					while (workIndex < work.length) {
						char ch = work[workIndex];
						int mask;
						switch (position % 5) {
							case 0:
								mask = 46;
								break;
							case 1:
								mask = 51;
								break;
							case 2:
								mask = 93;
								break;
							case 3:
								mask = 16;
								break;
							default:
								mask = 39;
								break;
						}
						work[workIndex] = (char) (ch ^ mask);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						workIndex = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (currentStep) {
						case 0:
							target[index] = decoded;
							target = keys;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = keys;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = keys;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							target = keys;
							index = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[index] = decoded;
							target = keys;
							index = 6;
							encoded = "";
							step = 5;
							continue decode;
						case 5:
							target[index] = decoded;
							target = keys;
							index = 7;
							encoded = "";
							step = 6;
							continue decode;
						case 6:
							target[index] = decoded;
							target = keys;
							index = 8;
							encoded = "";
							step = 7;
							continue decode;
						case 7:
							target[index] = decoded;
							target = keys;
							index = 9;
							encoded = "";
							step = 8;
							continue decode;
						case 8:
							target[index] = decoded;
							target = keys;
							index = 10;
							encoded = "";
							step = 9;
							continue decode;
						case 9:
							{
								target[index] = decoded;
								lookupKeys = keys;
								descriptors = new ArrayList<PropertySpec<Float>>();
								// The list order fixes the indices apply reads: 0 gain, 1 shape, 2
								// divide, 3 shift and 4 blend.
								descriptors.add(new PropertySpec(PowerCurveFunction.lookupKeys[10], PowerCurveFunction.lookupKeys[5], Float.class, 1.0f, -10.0f, 10.0f, false));
								descriptors.add(new PropertySpec(PowerCurveFunction.lookupKeys[9], PowerCurveFunction.lookupKeys[2], Float.class, 0.0f, -10.0f, 10.0f, false));
								descriptors.add(new PropertySpec(PowerCurveFunction.lookupKeys[1], PowerCurveFunction.lookupKeys[8], Float.class, 0.0f, -3.0f, 3.0f, false));
								descriptors.add(new PropertySpec(PowerCurveFunction.lookupKeys[7], PowerCurveFunction.lookupKeys[4], Float.class, 0.0f, -2.0f, 2.0f, false));
								descriptors.add(new PropertySpec(PowerCurveFunction.lookupKeys[6], PowerCurveFunction.lookupKeys[3], Float.class, 0.0f, -2.0f, 2.0f, false));
								break decode;
							}
						default:
							target[index] = decoded;
							target = keys;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	@Override
	public String getID() {
		return lookupKeys[0];
	}

	@Override
	public FloatFunctionImpl getService() {
		return new PowerCurveFunction();
	}

	@Override
	protected List<PropertySpec<Float>> getDescriptors() {
		return descriptors;
	}

	@Override
	protected void updateReady() {
		// Holder 2 (divide) is not required; the other four must all be modified.
		ready = valueHolders.get(0).isModified() && valueHolders.get(1).isModified() && valueHolders.get(3).isModified()
				&& valueHolders.get(4).isModified();
	}

	@Override
	public float apply(final float value) {
		final float gain = this.getValueAt(0);
		final float shape = this.getValueAt(1);
		final float divide = this.getValueAt(2);
		final float shift = this.getValueAt(3);
		final float blend = this.getValueAt(4);
		final float xUnshifted = value - shift - divide;
		final boolean positive = xUnshifted >= 0.0f;
		float x = Math.abs(xUnshifted);
		if (positive) {
			// The side above the pivot is divided by its width 1 - divide. With divide 0.5 and an
			// offset of 0.25 this gives x = 0.5. A width of 0 or less skips the division.
			if (1.0f - divide > 0.0f) {
				x /= 1.0f - divide;
			}
		} else if (divide > 0.0f) {
			x /= divide;
		}
		if (shape != 0.0f) {
			float fpower;
			if (shape > 0.0f) {
				// A positive shape gives an exponent below 1, which lifts the curve: shape 1 gives
				// 0.5, so x = 0.5 becomes about 0.7071. A negative shape gives an exponent above
				// 1: shape -1 gives 2.
				fpower = 1.0f / (1.0f + shape);
			} else {
				fpower = 1.0f - shape;
			}
			x = (float) Math.pow(x, fpower);
		}
		if (positive) {
			// This maps back around the pivot. Continuing the example, the upper side gives 0.5 +
			// 0.7071 * 0.5 ≈ 0.8536 for input 0.75, and the lower side gives 0.5 - 0.7071 * 0.5 ≈
			// 0.1464 for input 0.25. With divide 0, every input below the pivot maps to 0.
			x = divide + x * (1.0f - divide);
		} else {
			x = divide - x * divide;
		}
		float result = x * gain;
		if (gain < 0.0f) {
			// A negative gain becomes gain * (x - 1), so gain -1 turns 0.8536 into about 0.1464,
			// which inverts the curve instead of making it negative.
			result -= gain;
		}
		return result + blend;
	}

	private static final String[] lookupKeys;
}
