/*
 * Represents a value that applies wherever x and y fall inside the rule's key ranges, consulted in
 * ValueLookupTable after exact point rules.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class RangeRule implements WeightedValue {

	private static final long serialVersionUID = 1L;

	protected KeyRange rangeX;
	protected KeyRange rangeY;
	protected double value;

	public RangeRule(KeyRange rangeX, KeyRange rangeY, double value) {
		this.rangeX = rangeX;
		this.rangeY = rangeY;
		this.value = value;
	}

	public KeyRange getRangeX() {
		return rangeX;
	}

	public KeyRange getRangeY() {
		return rangeY;
	}

	@Override
	public double getValue() {
		return value;
	}

	/**
	 * A null range leaves that axis open, so a rule with both ranges null matches every pair.
	 */
	public boolean matches(int x, int y) {
		if (rangeX != null && !rangeX.contains(x)) {
			return false;
		}
		if (rangeY != null && !rangeY.contains(y)) {
			return false;
		}
		return true;
	}

}
