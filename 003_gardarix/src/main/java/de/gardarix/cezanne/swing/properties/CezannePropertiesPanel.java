/*
 * Adds a rollover switch for panels, a Boolean starting as FALSE, to the component properties that
 * every property interface shares.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are panels.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesPanel extends CezannePropertiesComponent {

	CezanneProperty<Boolean> ROLLOVER_ENABLED = new CezanneProperty<Boolean>("rolloverEnabled", Boolean.FALSE);
}
