package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesSplitPane extends CezannePropertiesComponent {

	public static final BooleanProperty BOOL_LABEL_RENDERER = new BooleanProperty("", false);

	/**
	 * @return true if a combo box renders its items with plain labels
	 */
	public static boolean get(ComponentStyle2<?> style) {
		// A null value counts as false, so the result matches the false default.
		Boolean value = BOOL_LABEL_RENDERER.getValue(style);
		return value != null && value.booleanValue();
	}
}
