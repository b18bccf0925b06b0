/*
 * Holds four tool bar colour properties, each built with a null Color; the cast selects the
 * ColorProperty constructor overload for null.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.ColorProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesToolBar extends CezannePropertiesComponent {

	/** the border color of a docked tool bar */
	public static final ColorProperty activeToolBarStyle = new ColorProperty("", (java.awt.Color) null);

	public static final ColorProperty floatingBorderColorProperty = new ColorProperty("", (java.awt.Color) null);

	public static final ColorProperty dockingColorProperty = new ColorProperty("", (java.awt.Color) null);

	public static final ColorProperty floatingColorProperty = new ColorProperty("", (java.awt.Color) null);
}
