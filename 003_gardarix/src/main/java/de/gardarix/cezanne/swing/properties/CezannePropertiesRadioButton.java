package de.gardarix.cezanne.swing.properties;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are radio buttons.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesRadioButton extends CezannePropertiesToggleButton {
}
