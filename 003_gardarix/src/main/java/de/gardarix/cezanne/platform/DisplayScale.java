package de.gardarix.cezanne.platform;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Point;

/**
 * Represents a display's scaling with a horizontal and a vertical scale factor.
 */
@CodeGroup("cezanne-util")
public class DisplayScale {

	/**
	 * Default, scale of 1.0x/1.0y
	 */
	public static final DisplayScale IDENTITY = new DisplayScale(1.0, 1.0);

	protected double scaleX;
	protected double scaleY;
	protected boolean identity;

	/**
	 * Create a new instance of this display scale.
	 *
	 * @param scaleX
	 *            Horizontal scaling.
	 * @param scaleY
	 *            Vertical scaling.
	 */
	public DisplayScale(double scaleX, double scaleY) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.identity = (this.scaleX == 1.0 && this.scaleY == 1.0);
	}

	/**
	 * Performs an in-place modification on the given point to undo this display scaling by
	 * dividing its coordinates by the scale factors.
	 *
	 * @param p
	 *              The original (scaled) point.
	 */
	public void unscale(Point p) {
		if (identity || p == null) {
			return;
		}

		p.x = (int) Math.round(p.x / scaleX);
		p.y = (int) Math.round(p.y / scaleY);
	}

}
