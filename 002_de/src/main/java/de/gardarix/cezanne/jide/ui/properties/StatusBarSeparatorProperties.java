/*
 * Declares no properties of its own; it only gives JIDE status bar separators a property set of
 * the component kind.
 */
package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface StatusBarSeparatorProperties extends CezannePropertiesComponent {
}
