/*
 * Holds panel rollover and fixed height flags, with a static reader for the fixed height flag.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesPanel extends CezannePropertiesComponent {

	public static final BooleanProperty ROLLOVER_ENABLED = new BooleanProperty("", false);

	public static final BooleanProperty BOOL_FIXED_HEIGHT = new BooleanProperty("", false);

	/**
	 * @return true if a combo box keeps a fixed height
	 */
	public static boolean get(ComponentStyle2<?> style) {
		Boolean value = BOOL_FIXED_HEIGHT.getValue(style);
		// A null value from the style counts as false, so an unset property never unboxes into a
		// NullPointerException.
		return value != null && value.booleanValue();
	}
}
