/*
 * Declares a style property holding a ComboBoxListenerAdapter, built with a fresh adapter when the
 * interface loads, plus a static getter for it.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.ui.ComboBoxListenerAdapter;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesLabel extends CezannePropertiesComponent {

	public static final Property<ComboBoxListenerAdapter> RENDERER_SUPPORT = new Property<ComboBoxListenerAdapter>(
			"", ComboBoxListenerAdapter.class, new ComboBoxListenerAdapter());

	/**
	 * @return the adapter that prepares the renderer of a combo box
	 */
	public static ComboBoxListenerAdapter get(ComponentStyle2<?> style) {
		// As a static interface method it is not inherited, so callers must write
		// CezannePropertiesLabel.get(style).
		return RENDERER_SUPPORT.getValue(style);
	}
}
