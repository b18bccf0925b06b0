package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A gradient stop with two RGB colours (0xRRGGBB), the colour before and after the stop.
 */
@CodeGroup("cezanne-core")
public class ColorGradientStop extends GradientStop {

	private static final long serialVersionUID = 1L;

	protected final int firstColor;
	protected final int secondColor;

	/**
	 * The colours are stored as given; nothing here masks them to the low 24 bits.
	 */
	public ColorGradientStop(int firstColor, int secondColor, double offset) {
		super(offset);
		this.firstColor = firstColor;
		this.secondColor = secondColor;
	}

	public int getFirstColor() {
		return firstColor;
	}

	public int getSecondColor() {
		return secondColor;
	}
}
