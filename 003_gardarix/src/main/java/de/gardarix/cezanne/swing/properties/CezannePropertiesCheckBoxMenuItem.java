package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are check box menu items.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesCheckBoxMenuItem extends CezannePropertiesComponent {
}
