package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * A polygon clip shape made of {@link ShapeElement}s.
 */
@CodeGroup("cezanne-core")
public class ShapeFrame extends ShapeLayout {

	private static final long serialVersionUID = 1L;

	protected final List<ShapeElement> points = new ArrayList<ShapeElement>();

	public ShapeFrame(Alignment alignment) {
		super(alignment);
	}

	public ShapeFrame(Alignment alignment, List<ShapeElement> points) {
		super(alignment);
		// The points are copied, so later changes to the given list do not reach the frame.
		this.points.addAll(points);
	}

	/**
	 * Adds the points given as x/y pairs.
	 *
	 * @throws IllegalArgumentException if the number of coordinates is odd
	 */
	public void setValue(int[] coordinates) {
		// An odd count is rejected before any point is added, so the frame stays unchanged.
		if (coordinates.length % 2 != 0) {
			throw new IllegalArgumentException("Odd number of coordinates: " + coordinates.length);
		}
		// This appends rather than replaces: {0,0, 10,0, 10,10} adds three points.
		for (int i = 0; i < coordinates.length; i += 2) {
			points.add(new ShapeElement(coordinates[i], coordinates[i + 1]));
		}
	}

	/** @return The number of points. */
	public int getValueCount() {
		return points.size();
	}

	@Override
	public Shape getShape(CezanneContext<?> context, Rectangle bounds) {
		// A new polygon is built on each call; a frame with no points gives an empty polygon.
		Polygon polygon = new Polygon();
		for (ShapeElement element : points) {
			Point p = place(element.getX(), element.getY(), bounds);
			polygon.addPoint(p.x, p.y);
		}
		return polygon;
	}
}
