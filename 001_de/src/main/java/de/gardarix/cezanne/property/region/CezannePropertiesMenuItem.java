package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.IconProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesMenuItem extends CezannePropertiesComponent {

	public static final IconProperty cp_checkProperty = new IconProperty("checkIcon");

	public static final IconProperty cp_arrowProperty = new IconProperty("arrowIcon");
}
