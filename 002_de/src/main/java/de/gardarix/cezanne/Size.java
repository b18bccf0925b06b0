package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Size kinds used by theme modes.
 */
@CodeGroup("cezanne-core")
public final class Size {

	/** How a size value is meant. */
	public enum Type {
		/** in pixels */
		ABSOLUTE,
		/** relative to the font size */
		RELATIVE,
		/** scaled with the UI scale */
		SCALED
	}

	/**
	 * Only the nested Type is used; this class is not instantiated.
	 */
	private Size() {
	}
}
