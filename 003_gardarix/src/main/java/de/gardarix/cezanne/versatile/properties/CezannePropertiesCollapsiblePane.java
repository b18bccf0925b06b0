/*
 * Empty interface that extends CezannePropertiesComponent without adding members, marked as a
 * reflection target in the cezanne-core code group.
 */
package de.gardarix.cezanne.versatile.properties;

import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesCollapsiblePane extends CezannePropertiesComponent {

}
