package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for the content area of tabbed panes.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTabbedPaneContent extends CezannePropertiesComponent {
}
