/*
 * Extends the component properties for menu bars with one Boolean property, overflowLayout, which
 * defaults to false.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are menu bars.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesMenuBar extends CezannePropertiesComponent {

	CezanneProperty<Boolean> OVERFLOW_LAYOUT = new CezanneProperty<Boolean>("overflowLayout", Boolean.FALSE);
}
