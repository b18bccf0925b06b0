package de.gardarix.cezanne.scaling.layout;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * Marks a layout manager that scales its gaps and sizes itself, so the layout scaler leaves it as it is.
 */
@CodeGroup("cezanne-core")
public interface ScalingLayout {

	/**
	 * @return The length scaled for the component along the given axis (1 horizontal, 2 vertical).
	 */
	static int scale(Component c, int length, int axis) {
		// Zero stays zero without asking for the context scale.
		if (length == 0) {
			return 0;
		}
		// Rounds to the nearest whole pixel. For example, 5 at a scale of 1.5 gives 7.5, which
		// rounds to 8.
		return Math.round(length * CezanneScaling.getCumulatedContextScale(c, axis));
	}

}
