/*
 * Declares the one style property of a split pane, stored under the style name mirror and off by
 * default.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesSplitPane extends CezannePropertiesComponent {

	CezanneProperty<Boolean> mirrorKey = new CezanneProperty<Boolean>("mirror", Boolean.FALSE);
}
