package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The layers of a component that a style paints, in painting order.
 */
@CodeGroup("cezanne-core")
public enum PaintLayer {
	/**
	 * Keep the constants in painting order, as the type comment states.
	 */
	BACKGROUND, FOREGROUND, BORDER
}
