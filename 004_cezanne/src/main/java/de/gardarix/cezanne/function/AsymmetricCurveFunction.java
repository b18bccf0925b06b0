/*
 * Curve mapping that shifts the input and splits it at yo into upper and lower parts. Each part is
 * normalised, bent by a power, mapped back, then scaled by cross and shifted by asym. The name
 * table and descriptor list are built once per class and shared by all instances.
 */
package de.gardarix.cezanne.function;

import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@CodeGroup("cezanne-core")
public class AsymmetricCurveFunction extends FloatFunctionImpl {
	private static final String[] names;
	/**
	 * The first descriptor carries 1.0 where the other four carry 0.0, followed by the bound pairs
	 * ±10, ±10, ±3, ±2 and ±2.
	 */
	protected static final List<ParameterKey<Float>> parameterDescriptors;

	// decodes the XOR-masked string table and builds the parameter descriptors
	static {
		String[] decoded = new String[11];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		// Step -1 fills slot 0, and each later step fills the next slot up to step 9, which fills
		// slot 10. Only then are names and the descriptors assigned.
		decode: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < work.length) {
						char ch = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 43;
							break;
						case 1:
							mask = 95;
							break;
						case 2:
							mask = 79;
							break;
						case 3:
							mask = 15;
							break;
						default:
							mask = 45;
							break;
						}
						work[at] = (char) (ch ^ mask);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (currentStep) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						step = 1;
						continue decode;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						step = 2;
						continue decode;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						step = 3;
						continue decode;
					case 3:
						target[index] = value;
						target = decoded;
						index = 5;
						encoded = "";
						step = 4;
						continue decode;
					case 4:
						target[index] = value;
						target = decoded;
						index = 6;
						encoded = "";
						step = 5;
						continue decode;
					case 5:
						target[index] = value;
						target = decoded;
						index = 7;
						encoded = "";
						step = 6;
						continue decode;
					case 6:
						target[index] = value;
						target = decoded;
						index = 8;
						encoded = "";
						step = 7;
						continue decode;
					case 7:
						target[index] = value;
						target = decoded;
						index = 9;
						encoded = "";
						step = 8;
						continue decode;
					case 8:
						target[index] = value;
						target = decoded;
						index = 10;
						encoded = "";
						step = 9;
						continue decode;
					case 9:
						target[index] = value;
						names = decoded;
						parameterDescriptors = new ArrayList<ParameterKey<Float>>();
						parameterDescriptors.add(new ParameterKey<Float>(names[3], names[1], Float.class, 1.0f, -10.0f, 10.0f, false));
						parameterDescriptors.add(new ParameterKey<Float>(names[10], names[9], Float.class, 0.0f, -10.0f, 10.0f, false));
						parameterDescriptors.add(new ParameterKey<Float>(names[8], names[6], Float.class, 0.0f, -3.0f, 3.0f, false));
						parameterDescriptors.add(new ParameterKey<Float>(names[7], names[5], Float.class, 0.0f, -2.0f, 2.0f, false));
						parameterDescriptors.add(new ParameterKey<Float>(names[2], names[4], Float.class, 0.0f, -2.0f, 2.0f, false));
						break decode;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						step = 0;
						continue decode;
					}
				}
				phase = 0;
			}
		}
	}

	@Override
	protected List<PropertySpec<Float>> getDescriptors() {
		// The wrapper stops callers from altering the list shared by every instance.
		return Collections.<PropertySpec<Float>>unmodifiableList(parameterDescriptors);
	}

	/**
	 * ready is true only when holders 0, 1, 3 and 4 all report isModified(). Holder 2 is not
	 * consulted.
	 */
	@Override
	protected void updateReady() {
		// valid while parameters 0, 1, 3 and 4 hold their defaults
		ready = valueHolders.get(0).isModified() &&
				valueHolders.get(1).isModified() &&
				valueHolders.get(3).isModified() &&
				valueHolders.get(4).isModified();
	}

	@Override
	public String getID() {
		return names[0];
	}

	@Override
	public FloatFunctionImpl getService() {
		// Creates a new instance per call, so callers never share parameter state.
		return new AsymmetricCurveFunction();
	}

	@Override
	public float apply(float value) {
		float x = value;

		float cross = getValueAt(0);
		float b = getValueAt(1);
		float yo = getValueAt(2);
		float xo = getValueAt(3);
		float asym = getValueAt(4);

		// offset x by xo and yo
		float xd = x - xo - yo;
		// Example with xo = 0 and yo = 0.5: x = 0.75 gives xd = 0.25 and sign 1, while x = 0.25
		// gives xd = -0.25 and sign -1.
		float sign = xd >= 0f ? 1f : -1f;
		float a = Math.abs(xd);
		if (sign == 1f) {
			// scale into the part above yo
			if (1f - yo > 0f) {
				// With yo = 0.5, a = 0.25 / 0.5 = 0.5. When yo >= 1, a stays unscaled.
				a = a / (1f - yo);
			}
		} else {
			// scale into the part below yo
			if (yo > 0f) {
				a /= yo;
			}
		}

		float c;

		// b = 1 gives exponent 0.5, so a = 0.5 becomes about 0.707. b = -1 gives exponent 2, so it
		// becomes 0.25.
		if (b != 0.0) {
			// bend exponent
			float bp = (b > 0.0) ? (1.0f / (1.0f + b)) :  1.0f - b;
			c = (float) Math.pow(a, bp);
		} else {
			c = a;
		}

		// map back around yo
		float off = sign == 1f ? yo + c * (1f - yo) : yo - c * yo;

		// scale by cross, shifting negative scales up
		float result = off * cross;
		// With b = 0 and cross = 1, x = 0.75 maps to 0.5 + 0.5 * 0.5 = 0.75, so the defaults give
		// the identity. With cross = -1 the result becomes 1 - off.
		if (cross < 0f) {
			result -= cross;
		}

		// The additive shift comes last, after scaling.
		result += asym;

		return result;
	}

}
