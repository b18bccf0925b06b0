/*
 * Declares the accelerator text of menu elements, a String property with null as its second
 * argument, on top of the shared component properties.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for the accelerator text of menu elements.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesMenuElementAccelerator extends CezannePropertiesComponent {

	CezanneProperty<String> ACCELERATOR_TEXT = new CezanneProperty<String>("acceleratorText", null);
}
