package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A shape whose points are placed relative to a corner of the bounds, as its {@link Alignment} says.
 */
@CodeGroup("cezanne-core")
public abstract class ShapeLayout implements ShapeProvider {

	private static final long serialVersionUID = 1L;

	/** Where the coordinates of the points are measured from. */
	public enum Alignment {
		/** The coordinates are used as they are. */
		ABSOLUTE,
		TOP_LEFT,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT
	}

	protected final Alignment alignment;

	protected ShapeLayout(Alignment alignment) {
		// A null alignment falls back to ABSOLUTE, so the switch below never sees null.
		this.alignment = alignment == null ? Alignment.ABSOLUTE : alignment;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	/**
	 * Places a point within the bounds.
	 */
	protected Point place(int x, int y, Rectangle bounds) {
		switch (alignment) {
			case TOP_LEFT:
				return new Point(bounds.x + x, bounds.y + y);
			case TOP_RIGHT:
				// Right alignment counts leftward from the right edge: x 10, width 100 and point x
				// 5 give 105.
				return new Point(bounds.x + bounds.width - x, bounds.y + y);
			case BOTTOM_LEFT:
				return new Point(bounds.x + x, bounds.y + bounds.height - y);
			case BOTTOM_RIGHT:
				return new Point(bounds.x + bounds.width - x, bounds.y + bounds.height - y);
			default:
				// ABSOLUTE ignores the bounds completely.
				return new Point(x, y);
		}
	}
}
