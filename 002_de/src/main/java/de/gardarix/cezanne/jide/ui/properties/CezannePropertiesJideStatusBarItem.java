/*
 * Declares the properties a JIDE status bar item reads: two icons and two colours. When a property
 * is not set, each value is looked up by its name in a Cezanne context.
 */
package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;

import java.awt.Color;

import javax.swing.Icon;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesJideStatusBarItem extends CezannePropertiesComponent {

	/**
	 * The default is null, so get returns null unless the property is set or the context holds a
	 * value under this name.
	 */
	CezanneProperty<Icon> GC_ICON = new CezanneProperty<Icon>("gcIcon", null);
	CezanneProperty<Icon> RESIZE_ICON = new CezanneProperty<Icon>("resizeIcon", null);
	CezanneProperty<Color> FILL_COLOR = new CezanneProperty<Color>("fillColor", null);
	CezanneProperty<Color> BACKGROUND_COLOR = new CezanneProperty<Color>("backgroundColor", null);
}
