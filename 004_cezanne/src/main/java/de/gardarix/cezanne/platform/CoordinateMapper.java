package de.gardarix.cezanne.platform;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.geom.AffineTransform;

import javax.swing.SwingUtilities;

/**
 * Maps native screen coordinates (device pixels) to the coordinates of a component.
 */
@CodeGroup("cezanne-core")
public class CoordinateMapper {

	protected final Component component;

	public CoordinateMapper(Component component) {
		this.component = component;
	}

	/**
	 * Converts the point in place from native screen coordinates to the coordinates of the component.
	 */
	public void convertFromScreen(Point location) {
		GraphicsConfiguration gc = component.getGraphicsConfiguration();
		// Without a graphics configuration the point is converted without scaling.
		if (gc != null) {
			AffineTransform transform = gc.getDefaultTransform();
			// Turns device pixels into user-space pixels before the Swing conversion. Example: at
			// scale 1.5, x 300 becomes 200.
			location.x = (int) Math.round(location.x / transform.getScaleX());
			location.y = (int) Math.round(location.y / transform.getScaleY());
		}
		SwingUtilities.convertPointFromScreen(location, component);
	}
}
