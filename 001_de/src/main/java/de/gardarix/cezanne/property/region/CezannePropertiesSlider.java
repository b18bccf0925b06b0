/*
 * Style properties of sliders: input and enabled flags, both built with true, focus insets of 2 on
 * each side, and a custom thumb flag.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Insets;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.InsetsProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesSlider extends CezannePropertiesComponent {

	public static final BooleanProperty INPUT_ENABLED = new BooleanProperty("", true);

	public static final BooleanProperty ENABLED = new BooleanProperty("", true);

	public static final InsetsProperty FOCUS_INSETS = new InsetsProperty("", new Insets(2, 2, 2, 2));

	public static final BooleanProperty CUSTOM_THUMB = new BooleanProperty("", false);
}
