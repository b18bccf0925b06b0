package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A {@link CezanneUI} that styles a region with bounds of its own inside the component.
 *
 * @param <T> The type of the component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface BaseRegionUI<T extends JComponent> extends CezanneUI<T> {

	/**
	 * @return The bounds of the region within the component.
	 */
	@PrivateAPI
	Rectangle getRegionBounds();

}
