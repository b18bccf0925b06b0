package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are text fields.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTextField extends CezannePropertiesTextComponent {

	/** Whether the text field shows a rollover state (used by the text field UI of part 004). */
	CezanneProperty<Boolean> mouseListenerEnabled = new CezanneProperty<Boolean>("mouseListenerEnabled", Boolean.FALSE);
}
