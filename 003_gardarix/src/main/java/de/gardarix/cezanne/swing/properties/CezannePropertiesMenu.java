/*
 * Adds one Boolean property, starting as FALSE, to the menu item properties it extends, so menus
 * also carry every menu item and component constant.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are menus.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesMenu extends CezannePropertiesMenuItem {

	CezanneProperty<Boolean> MENU_PROPERTY = new CezanneProperty<Boolean>("menuProperty", Boolean.FALSE);
}
