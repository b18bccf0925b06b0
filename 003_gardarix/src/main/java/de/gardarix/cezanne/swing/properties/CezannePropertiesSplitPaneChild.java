package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for the children of split panes.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesSplitPaneChild extends CezannePropertiesComponent {
}
