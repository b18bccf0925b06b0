/*
 * Declares two style properties for the accelerator text of a tooltip: gap, an Integer that
 * defaults to 0, and separator, a String.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesToolTipAccelerator extends CezannePropertiesComponent {

	CezanneProperty<Integer> GAP = new CezanneProperty<Integer>("gap", Integer.valueOf(0));
	CezanneProperty<String> SEPARATOR = new CezanneProperty<String>("separator", "");
}
