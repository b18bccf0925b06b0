package de.gardarix.cezanne;

import java.awt.Dimension;

import de.gardarix.cezanne.property.DimensionProperty;

/**
 * Reads the minimum size of arrow buttons from the theme.
 */
public final class SizeUtils {

	/**
	 * The cast selects the Dimension constructor for the null default.
	 */
	public static final DimensionProperty PROPERTY = new DimensionProperty("", (Dimension) null);

	private SizeUtils() {
	}

	/**
	 * @return the minimum size, or null to keep the computed one
	 */
	public static Dimension applyBinding(ComponentStyle2<?> style) {
		// The default is null, so a theme that sets nothing gives null.
		return PROPERTY.getValue(style);
	}
}
