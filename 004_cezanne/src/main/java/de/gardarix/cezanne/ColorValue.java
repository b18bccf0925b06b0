package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A paint of a palette: the range of the palette's color keys it covers.
 */
@CodeGroup("cezanne-core")
public class ColorValue extends KeyRange {
	private static final long serialVersionUID = 1L;

	/**
	 * The keys may come in either order; KeyRange sorts them.
	 */
	public ColorValue(int firstColor, int lastColor) {
		super(firstColor, lastColor);
	}
}
