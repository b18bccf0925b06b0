package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.StringProperty;
import de.gardarix.util.integrated.UiMarker;

/**
 * Adds one string property to the inherited component ones.
 */
@UiMarker
public interface CezannePropertiesTabbedPane extends CezannePropertiesComponent {

	/** the tab placements the theme allows, null for all */
	public static final StringProperty tabPlacementProperty = new StringProperty("", null);
}
