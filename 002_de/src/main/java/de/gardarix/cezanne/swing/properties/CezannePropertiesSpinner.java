package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are spinners.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesSpinner extends CezannePropertiesComponent {

	/** Whether the spinner shows a hover state (used by the spinner UI of part 004). */
	CezanneProperty<Boolean> HOVERABLE = new CezanneProperty<Boolean>("hoverable", Boolean.FALSE);

	/** Whether the spinner shows a focus state (used by the spinner UI of part 004). */
	CezanneProperty<Boolean> FOCUSABLE = new CezanneProperty<Boolean>("focusable", Boolean.FALSE);
}
