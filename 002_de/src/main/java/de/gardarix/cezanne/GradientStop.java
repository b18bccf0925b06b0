package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * A stop of a gradient at an offset between 0 and 1.
 */
@CodeGroup("cezanne-core")
public abstract class GradientStop implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final double offset;

	/**
	 * The offset is stored as given; nothing here checks that it lies between 0 and 1.
	 */
	protected GradientStop(double offset) {
		this.offset = offset;
	}

	public double getOffset() {
		return offset;
	}
}
