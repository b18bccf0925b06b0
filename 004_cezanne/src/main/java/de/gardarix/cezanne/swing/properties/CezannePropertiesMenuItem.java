/*
 * Declares the menu item property keys: an icon-text gap defaulting to 4 and a margin of 2 on
 * every side.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Insets;

/**
 * Properties for menu items.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesMenuItem extends CezannePropertiesComponent {

	/**
	 * Unlike the label key of the same name, this one has a non-null default.
	 */
	CezanneProperty<Integer> ICON_TEXT_GAP = new CezanneProperty<Integer>("iconTextGap", Integer.valueOf(4));

	CezanneProperty<Insets> MARGIN = new CezanneProperty<Insets>("margin", new Insets(2, 2, 2, 2));
}
