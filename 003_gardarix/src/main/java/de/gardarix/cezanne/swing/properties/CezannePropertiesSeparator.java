package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are separators.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesSeparator extends CezannePropertiesComponent {
}
