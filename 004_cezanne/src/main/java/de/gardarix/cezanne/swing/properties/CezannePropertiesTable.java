/*
 * Declares one table property key, rowHeight, an Integer with a default of 16.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for tables.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTable extends CezannePropertiesComponent {

	CezanneProperty<Integer> ROW_HEIGHT = new CezanneProperty<Integer>("rowHeight", Integer.valueOf(16));
}
