/*
 * Holds the scroll pane listener adapter property, built with one adapter instance that is created
 * once when this interface initialises.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.ui.CezanneScrollPaneListenerAdapter;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesScrollPane extends CezannePropertiesComponent {

	public static final Property<CezanneScrollPaneListenerAdapter> LISTENER_ADAPTER = new Property<CezanneScrollPaneListenerAdapter>(
			"", CezanneScrollPaneListenerAdapter.class, new CezanneScrollPaneListenerAdapter());
}
