/*
 * Declares the shadow style properties shared by all region interfaces in this package; each
 * extends this interface, directly or through the menu item interface, and so inherits these
 * constants.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Point;

import de.gardarix.cezanne.property.ColorProperty;
import de.gardarix.cezanne.property.PointProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesComponent {

	public static final ColorProperty SHADOW_OUTSIDE_COLOR = new ColorProperty("", (java.awt.Color) null);

	public static final PointProperty SHADOW_OUTSIDE_POSITION = new PointProperty("", new Point(1, 1));

	public static final ColorProperty SHADOW_INSIDE_COLOR = new ColorProperty("", (java.awt.Color) null);
}
