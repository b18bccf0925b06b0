/*
 * Holds the separator thickness property, given the value 2 at construction.
 */
package de.gardarix.cezanne.property.region;

import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesSeparator extends CezannePropertiesComponent {

	public static final IntegerProperty THICKNESS = new IntegerProperty("", 2);
}
