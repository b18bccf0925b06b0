/*
 * Declares the style properties every component shares, such as shadow, glow and text outline
 * colors, their offsets, and text localization. Every other property interface extends this one,
 * so each of these constants can be reached through any of them as the same object.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Point;

/**
 * Properties of all components.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesComponent {

	CezanneProperty<Color> SHADOW_OUTSIDE_COLOR = new CezanneProperty<Color>("shadowOutsideColor", null);

	/**
	 * The Point is created once when the interface initializes and is shared by all readers.
	 * SHADOW_OFFSET uses the same (1, 1).
	 */
	CezanneProperty<Point> SHADOW_OUTSIDE_POSITION = new CezanneProperty<Point>("shadowOutsidePosition", new Point(1, 1));

	CezanneProperty<Color> SHADOW_INSIDE_COLOR = new CezanneProperty<Color>("shadowInsideColor", null);
	CezanneProperty<Color> GLOW_COLOR = new CezanneProperty<Color>("glowColor", null);

	CezanneProperty<Color> SHADOW_COLOR = new CezanneProperty<Color>("shadowColor", null);

	CezanneProperty<Point> SHADOW_OFFSET = new CezanneProperty<Point>("shadowOffset", new Point(1, 1));

	CezanneProperty<Color> TEXT_OUTLINE_COLOR = new CezanneProperty<Color>("textOutlineColor", null);

	CezanneProperty<Color> TEXT_SHADOW_COLOR = new CezanneProperty<Color>("textShadowColor", null);

	/**
	 * Unlike the other two offsets, which are (1, 1), the text shadow starts straight down by one:
	 * (0, 1).
	 */
	CezanneProperty<Point> TEXT_SHADOW_OFFSET = new CezanneProperty<Point>("textShadowOffset", new Point(0, 1));

	/**
	 * The colors above all start as null, while this switch starts as FALSE.
	 */
	CezanneProperty<Boolean> LOCALIZE_TEXT = new CezanneProperty<Boolean>("localizeText", Boolean.FALSE);
}
