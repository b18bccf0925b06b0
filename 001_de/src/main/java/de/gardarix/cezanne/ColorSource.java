package de.gardarix.cezanne;

/**
 * Something that holds a color scheme for each color role, such as a style or one of its layers.
 */
public interface ColorSource {
	/**
	 * Setting answers null when no scheme is kept for the role.
	 */
	public ColorScheme getColorScheme(ColorRole role);
}
