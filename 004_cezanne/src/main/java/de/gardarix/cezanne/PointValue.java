/*
 * Represents a value attached to one exact pair of x and y keys, compared, hashed and printed by
 * all three fields. equals requires the identical class, so a subclass instance never equals a
 * PointValue even with the same fields. hashCode chains the class seed, x, y and the value in the
 * same order equals compares them.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class PointValue implements WeightedValue {

	private static final long serialVersionUID = 1L;

	protected int xKey;
	protected int yKey;
	protected double value;

	public PointValue(int xKey, int yKey, double value) {
		this.xKey = xKey;
		this.yKey = yKey;
		this.value = value;
	}

	public int getXKey() {
		return xKey;
	}

	public int getYKey() {
		return yKey;
	}

	@Override
	public double getValue() {
		return value;
	}

	// BASIC METHODS

	public String toString() {
		return buildDescription().toString();
	}

	protected FieldStringBuilder buildDescription() {
		FieldStringBuilder b = new FieldStringBuilder(this);
		// Keys go through the shared standard state format while the value is added as a raw
		// double; label index 1 is used for x and index 0 for y.
		b.addStringField(labels[1], CezanneStateFormat.STANDARD.format(xKey));
		b.addStringField(labels[0], CezanneStateFormat.STANDARD.format(yKey));
		b.addDoubleField(labels[2], value);
		return b;
	}

	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		PointValue o = (PointValue) obj;
		if (xKey != o.xKey) return false;
		if (yKey != o.yKey) return false;
		// Plain == on doubles means NaN never equals itself here, while 0.0 and -0.0 compare
		// equal.
		if (value != o.value) return false;
		return true;
	}

	public int hashCode() {
		return HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.seed(PointValue.class), xKey), yKey), value);
	}

	/**
	 * Field labels for buildDescription, resolved once at class load.
	 */
	private static final String[] labels = { unmask(""), unmask(""),
			unmask("") };

	// strings are stored XOR-masked and unmasked when the class is loaded
	private static String unmask(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 3;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
