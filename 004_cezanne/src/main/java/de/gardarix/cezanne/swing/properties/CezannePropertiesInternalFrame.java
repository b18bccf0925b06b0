package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for internal frames.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesInternalFrame extends CezannePropertiesComponent {

	/** Images ({@link java.awt.Image} or {@link de.gardarix.cezanne.image.CezanneImage}) for the frame icon. */
	CezanneProperty<Object[]> FRAME_ICONS = new CezanneProperty<Object[]>("frameIcons", null);

	/**
	 * On by default; a frame must set it to false to turn it off.
	 */
	CezanneProperty<Boolean> KEYBOARD_ENABLED = new CezanneProperty<Boolean>("keyboardEnabled", Boolean.TRUE);
}
