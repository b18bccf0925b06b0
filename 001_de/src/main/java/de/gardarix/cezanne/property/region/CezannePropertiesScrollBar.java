/*
 * Style properties of scroll bars: thickness, repaint flags, absolute positioning and a minimum
 * size, with a static reader for that size.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Dimension;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.DimensionProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesScrollBar extends CezannePropertiesComponent {

	public static final IntegerProperty THICKNESS = new IntegerProperty("", 16);

	public static final BooleanProperty REPAINT_TRACK = new BooleanProperty("", false);

	public static final BooleanProperty REPAINT_ALL = new BooleanProperty("", false);

	public static final BooleanProperty ABSOLUTE_POSITIONING = new BooleanProperty("", false);

	public static final DimensionProperty DIM_MINIMUM_SIZE = new DimensionProperty("", new Dimension(0, 0));

	/**
	 * @return the size the component keeps at least
	 */
	public static Dimension get(ComponentStyle2<?> style) {
		Dimension value = DIM_MINIMUM_SIZE.getValue(style);
		// A null from the style becomes a new 0 by 0 Dimension, so callers never get null; any
		// other value is passed on as the style returns it.
		return value == null ? new Dimension(0, 0) : value;
	}
}
