package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A gradient stop with two brushes, the brush before and after the stop.
 */
@CodeGroup("cezanne-core")
public class BrushGradientStop extends GradientStop {

	private static final long serialVersionUID = 1L;

	protected final StateMaskPair firstBrush;
	protected final StateMaskPair secondBrush;

	/**
	 * The offset goes to GradientStop; the brushes are stored as given, with no null check.
	 */
	public BrushGradientStop(StateMaskPair firstBrush, StateMaskPair secondBrush, double offset) {
		super(offset);
		this.firstBrush = firstBrush;
		this.secondBrush = secondBrush;
	}

	public StateMaskPair getFirstBrush() {
		return firstBrush;
	}

	public StateMaskPair getSecondBrush() {
		return secondBrush;
	}
}
