package de.gardarix.cezanne;

import java.awt.Rectangle;

/**
 * A view that is painted in bounds of its own instead of the whole component.
 */
public interface BoundedComponent {

	/**
	 * These bounds are the area the view paints in, used instead of the component's.
	 */
	public Rectangle getBounds();
}
