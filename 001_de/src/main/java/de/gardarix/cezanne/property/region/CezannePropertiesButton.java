/*
 * Declares one boolean theme property, and a helper that reads it from a style and turns a null
 * value into false.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesButton extends CezannePropertiesComponent {

	public static final BooleanProperty BOOL_OPAQUE_BACKGROUND = new BooleanProperty("", false);

	/**
	 * @return true if the component paints its background itself
	 */
	public static boolean get(ComponentStyle2<?> style) {
		Boolean value = BOOL_OPAQUE_BACKGROUND.getValue(style);
		// A null from the lookup counts as false.
		return value != null && value.booleanValue();
	}
}
