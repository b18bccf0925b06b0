/*
 * Declares the popup menu properties: a delay, the opening direction, an offset and two sets of
 * insets. Each starts at zero or NORTH rather than null.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Insets;
import java.awt.Point;

/**
 * Properties for components which are popup menus.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesPopupMenu extends CezannePropertiesComponent {

	CezanneProperty<Integer> DELAY = new CezanneProperty<Integer>("delay", Integer.valueOf(0));

	/**
	 * This uses the same "direction" key as the arrow button properties, but starts as NORTH
	 * instead of null.
	 */
	CezanneProperty<CezanneDirection> DIRECTION = new CezanneProperty<CezanneDirection>("direction", CezanneDirection.NORTH);

	/**
	 * EXTRA_INSETS and POPUP_INSETS are two separate zero Insets objects, each created once when
	 * the interface initializes.
	 */
	CezanneProperty<Insets> EXTRA_INSETS = new CezanneProperty<Insets>("extraInsets", new Insets(0, 0, 0, 0));

	CezanneProperty<Point> OFFSET = new CezanneProperty<Point>("offset", new Point(0, 0));

	CezanneProperty<Insets> POPUP_INSETS = new CezanneProperty<Insets>("popupInsets", new Insets(0, 0, 0, 0));
}
