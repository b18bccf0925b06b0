/*
 * Holds the internal frame style properties, a set of frame icon images and an opacity flag,
 * beside the inherited shadow properties.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Image;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.Property;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesInternalFrame extends CezannePropertiesComponent {

	/** the frame icon in several sizes */
	public static final Property<Image[]> FRAME_ICONS = new Property<Image[]>("", Image[].class);

	public static final BooleanProperty OPAQUE = new BooleanProperty("", true);
}
