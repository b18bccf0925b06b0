/*
 * Holds a two-dimensional point as a pair of doubles, with value equality and a hash built from
 * the class and both coordinates. toString lists both coordinates under fixed labels through
 * DescriptionBuilder.
 */
package de.gardarix.cezanne;

import java.io.Serializable;

import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.HashCodeUtil;

/**
 * Immutable point implementation using double precision.
 * 
 */
public class DoublePoint implements Serializable {
	private static final long serialVersionUID = 1L;

	public static boolean enabled;
	
	protected double xCoord;
	
	protected double yCoord;
	
	private final static String strings[] = { decode(""), decode("") };
	
	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public DoublePoint(double xCoord, double yCoord) {
		this.xCoord = xCoord;
		this.yCoord = yCoord;
	}
	
	public double getXCoord() {
		return xCoord;
	}

	public double getYCoord() {
		return yCoord;
	}

	@Override
	public String toString() {
		return buildDescription().toString();
	}
	
	protected DescriptionBuilder buildDescription() {
		DescriptionBuilder descriptionBuilder = new DescriptionBuilder(this);
		// The label at index 1 goes with x and the label at index 0 goes with y.
		descriptionBuilder.append(strings[1], xCoord);
		descriptionBuilder.append(strings[0], yCoord);
		return descriptionBuilder;
	}
	
	/**
	 * Coordinates are compared with !=, so a point holding NaN equals only itself by identity,
	 * while 0.0 and -0.0 compare equal. The exact class check means a subclass instance never
	 * equals a plain DoublePoint.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == this) {
			return true;
		}
		if(o == null) {
			return false;
		}
		if(this.getClass() != o.getClass()) {
			return false;
		}
		DoublePoint other = (DoublePoint) o;
		if(this.xCoord != other.xCoord) {
			return false;
		}
		if(this.yCoord != other.yCoord) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// The hash starts from a value for DoublePoint and folds in x, then y.
		int result = HashCodeUtil.hashClass(DoublePoint.class);
		result = HashCodeUtil.appendDouble(result, xCoord);
		result = HashCodeUtil.appendDouble(result, yCoord);
		return result;
	}
}
