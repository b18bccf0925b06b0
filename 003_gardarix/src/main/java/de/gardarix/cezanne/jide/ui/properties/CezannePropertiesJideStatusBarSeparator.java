/*
 * Declares an empty interface that only inherits CezannePropertiesSeparator, marked as a
 * reflection target in the cezanne-jide-components code group.
 */
package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.swing.properties.CezannePropertiesSeparator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup(value = "cezanne-jide-components")
public interface CezannePropertiesJideStatusBarSeparator extends CezannePropertiesSeparator {
}
