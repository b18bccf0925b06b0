package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.cezanne.property.Property;
import de.gardarix.util.integrated.UiMarker;

/**
 * Extends the menu item properties, so menus also inherit MARGIN and the item icon properties.
 */
@UiMarker
public interface CezannePropertiesMenu extends CezannePropertiesMenuItem {

	public static final Property<Object> MENU_PROPERTY = new Property<Object>("", Object.class);

	/** the delay in milliseconds before the popup of a menu shows */
	public static final IntegerProperty DELAY = new IntegerProperty("", 200);
}
