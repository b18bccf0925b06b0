package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Base of the shapes a theme lays out relative to the bounds of a region.
 */
@CodeGroup("cezanne-core")
public abstract class RegionBase implements ShapeProvider {

	private static final long serialVersionUID = 1L;

	/** How the coordinates of the shape relate to the bounds. */
	public enum PositionMode {
		/** Coordinates are absolute. */
		ABSOLUTE,
		/** Coordinates count from the edges of the bounds inwards. */
		INSIDE,
		/** Coordinates count from the edges of the bounds outwards. */
		OUTSIDE
	}

	protected final PositionMode positionMode;

	protected RegionBase(PositionMode positionMode) {
		// A null mode counts as ABSOLUTE, so getPositionMode never returns null.
		this.positionMode = positionMode == null ? PositionMode.ABSOLUTE : positionMode;
	}

	public PositionMode getPositionMode() {
		return positionMode;
	}

	/**
	 * @return The shape for the given context, placed relative to the bounds.
	 */
	public abstract Shape toShape(CezanneContext<?> context, Rectangle bounds);

	@Override
	public Shape getShape(CezanneContext<?> context, Rectangle bounds) {
		// Subclasses implement only toShape; getShape always goes through it.
		return toShape(context, bounds);
	}

}
