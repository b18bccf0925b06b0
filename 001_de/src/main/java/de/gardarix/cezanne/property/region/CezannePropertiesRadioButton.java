package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesRadioButton extends CezannePropertiesToggleButton {

	public static final BooleanProperty BOOL_ARROW_BUTTON_LISTENING = new BooleanProperty("", false);

	/**
	 * @return true if the arrow button of a combo box reacts to the mouse like the combo box
	 */
	public static boolean get(ComponentStyle2<?> style) {
		Boolean value = BOOL_ARROW_BUTTON_LISTENING.getValue(style);
		return value != null && value.booleanValue();
	}
}
