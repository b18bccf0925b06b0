/*
 * Declares an empty interface that adds nothing to the properties panel contract it inherits and
 * carries the reflection and cezanne-servoy code group annotations.
 */
package de.gardarix.cezanne.servoy.ui.properties;

import de.gardarix.cezanne.swing.properties.CezannePropertiesPanel;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-servoy")
public interface CezannePropertiesServoyDataCalendar extends CezannePropertiesPanel {
}
