/*
 * Style properties of root panes: absolute positioning and a second flag, a size hint and a set of
 * window icon images.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Dimension;
import java.awt.Image;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.DimensionProperty;
import de.gardarix.cezanne.property.Property;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesRootPane extends CezannePropertiesComponent {

	public static final BooleanProperty ABSOLUTE_POSITIONING = new BooleanProperty("", false);

	public static final BooleanProperty SECONDARY_FLAG = new BooleanProperty("", false);

	/**
	 * The Dimension cast picks which DimensionProperty constructor takes the null argument.
	 */
	public static final DimensionProperty SIZE_HINT = new DimensionProperty("", (Dimension) null);

	/** the window icon in several sizes */
	public static final Property<Image[]> ICON_IMAGES = new Property<Image[]>("", Image[].class);
}
