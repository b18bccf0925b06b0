/*
 * Declares the style properties of a progress bar with their names and defaults: preferred inner
 * size, clipping, cell length and padding.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneDimensionProperty;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Insets;

import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.InsetsUIResource;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesProgressBar extends CezannePropertiesComponent {

	/** Preferred inner size of a horizontal bar; width and height are swapped for vertical bars. */
	CezanneDimensionProperty preferredInnerSize = new CezannePropertiesProgressBar$0("preferredInnerSize", new DimensionUIResource(146, 12));
	/**
	 * The style name is clipEnabled, unlike the constant's name, and clipping is off by default.
	 */
	CezanneProperty<Boolean> clipEnabledSetting = new CezanneProperty<Boolean>("clipEnabled", Boolean.FALSE);
	/**
	 * Defaults to 1.
	 */
	CezanneProperty<Integer> cellLength = new CezanneProperty<Integer>("cellLength", Integer.valueOf(1));
	/**
	 * Zero padding on all four sides unless the style sets it.
	 */
	CezanneProperty<Insets> padding = new CezanneProperty<Insets>("padding", new InsetsUIResource(0, 0, 0, 0));
}
