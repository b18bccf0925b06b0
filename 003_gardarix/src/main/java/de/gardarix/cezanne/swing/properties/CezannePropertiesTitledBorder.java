/*
 * Declares the properties of titled borders as interface constants: a content direction starting
 * at NORTH, three Insets margins starting at zero on every side, a global fill flag starting false
 * and a style name.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Insets;

/**
 * Properties for titled borders.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTitledBorder extends CezannePropertiesComponent {

	CezanneProperty<CezanneDirection> CONTENT_DIRECTION = new CezanneProperty<CezanneDirection>("contentDirection", CezanneDirection.NORTH);

	CezanneProperty<Insets> FILL_MARGIN = new CezanneProperty<Insets>("fillMargin", new Insets(0, 0, 0, 0));

	CezanneProperty<Boolean> GLOBAL_FILL = new CezanneProperty<Boolean>("globalFill", Boolean.FALSE);

	CezanneProperty<Insets> MARGIN = new CezanneProperty<Insets>("margin", new Insets(0, 0, 0, 0));

	/**
	 * The style name has no initial value, so it stays null until one is given.
	 */
	CezanneProperty<String> STYLE_NAME = new CezanneProperty<String>("styleName", null);

	CezanneProperty<Insets> TITLE_MARGIN = new CezanneProperty<Insets>("titleMargin", new Insets(0, 0, 0, 0));
}
