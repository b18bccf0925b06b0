package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesFrame extends CezannePropertiesComponent {

	public static final BooleanProperty BOOL_EDITABLE_EDITOR = new BooleanProperty("", false);

	/**
	 * @return true if an editable combo box uses the look and feel's own editor
	 */
	public static boolean get(ComponentStyle2<?> style) {
		// A null value counts as false, so the result matches the false default.
		Boolean value = BOOL_EDITABLE_EDITOR.getValue(style);
		return value != null && value.booleanValue();
	}
}
