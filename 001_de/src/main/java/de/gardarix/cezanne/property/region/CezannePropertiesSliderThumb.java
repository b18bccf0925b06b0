/*
 * Holds the slider thumb size property, built with an 11 by 11 Dimension.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Dimension;

import de.gardarix.cezanne.property.DimensionProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesSliderThumb extends CezannePropertiesComponent {

	public static final DimensionProperty THUMB_SIZE = new DimensionProperty("", new Dimension(11, 11));
}
