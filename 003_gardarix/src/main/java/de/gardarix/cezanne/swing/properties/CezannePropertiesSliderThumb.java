/*
 * Adds to the component properties four constants for slider thumbs, a size and three flags, each
 * built from a name and an initial value; as interface fields they are implicitly public, static
 * and final, so every implementer shares the same instances.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;

/**
 * Properties for the thumbs of sliders.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesSliderThumb extends CezannePropertiesComponent {

	/**
	 * The initial thumb size is 11 wide by 20 high.
	 */
	CezanneProperty<Dimension> THUMB_SIZE = new CezanneProperty<Dimension>("thumbSize", new Dimension(11, 20));

	CezanneProperty<Boolean> VALUE_POPUP_ENABLED = new CezanneProperty<Boolean>("valuePopupEnabled", Boolean.FALSE);

	CezanneProperty<Boolean> VALUE_LABEL_ENABLED = new CezanneProperty<Boolean>("valueLabelEnabled", Boolean.FALSE);

	CezanneProperty<Boolean> VALUE_LABEL_ON_TOP = new CezanneProperty<Boolean>("valueLabelOnTop", Boolean.FALSE);
}
