package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.util.integrated.UiMarker;

/**
 * Properties of the icon column of popup menus.
 */
@UiMarker
public interface CezannePropertiesPopupMenuIconColumn extends CezannePropertiesComponent {

	/** whether the icon column covers the whole inner width of the menu */
	public static final BooleanProperty FULL_WIDTH = new BooleanProperty("", false);
}
