package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are tool tips.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesToolTip extends CezannePropertiesComponent {
}
