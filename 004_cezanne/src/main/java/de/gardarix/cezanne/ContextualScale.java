/*
 * Holds a scale factor tied to a context, plus a weight restricted to the range 0 to 1 and an
 * unrestricted offset. Only the weight is validated; scale, offset and context are stored as
 * given, and offset starts at 0.0 from the field default.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class ContextualScale<T extends JComponent> {

	protected double scale;

	protected CezanneContext<T> context;

	protected double weight;

	protected double offset;

	public ContextualScale(double scale, CezanneContext<T> context) {
		this.scale = scale;
		this.context = context;
		this.weight = 0.0;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		// NaN is tested explicitly because every comparison with NaN is false, so it would
		// otherwise pass both bound checks. 0.0 and 1.0 themselves are accepted, and the exception
		// message is the prefix followed by the rejected value.
		if (Double.isNaN(weight) || weight < 0.0 || weight > 1.0) {
			throw new IllegalArgumentException(rangeErrorPrefix + weight);
		}
		this.weight = weight;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public CezanneContext<T> getContext() {
		return context;
	}

	private static final String rangeErrorPrefix = unmask("");

	// strings are stored XOR-masked and unmasked when the class is loaded
	private static String unmask(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
