/*
 * Declares an empty interface that only inherits CezannePropertiesTabbedPane, marked as a
 * reflection target in the cezanne-jide-common code group.
 */
package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup(value = "cezanne-jide-common")
public interface CezannePropertiesJideTabbedPane extends CezannePropertiesTabbedPane {
}
