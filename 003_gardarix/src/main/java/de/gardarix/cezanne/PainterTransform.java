package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * A linear transform (rotation, scaling, flipping) that painters, fonts and derived region styles apply. Applied to
 * bounds, it maps the area of a region to the area its content is painted in, centred on the same point.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class PainterTransform implements Serializable, StyleCopier {

	private static final long serialVersionUID = 1L;

	/** The linear part of the transform; translations are ignored. */
	protected AffineTransform matrix;

	public PainterTransform() {
		this.matrix = new AffineTransform();
	}

	public PainterTransform(AffineTransform transform) {
		// Only the linear part is kept: the translation of a translate(5, 5) transform is dropped,
		// leaving the identity.
		this.matrix = transform == null ? new AffineTransform()
				: new AffineTransform(transform.getScaleX(), transform.getShearY(), transform.getShearX(),
						transform.getScaleY(), 0, 0);
	}

	/**
	 * @return The transform with the linear part of the given one, or <code>null</code> for <code>null</code>.
	 */
	public static PainterTransform of(AffineTransform transform) {
		return transform == null ? null : new PainterTransform(transform);
	}

	/** @return A transform that scales by the given factors. */
	public static PainterTransform scaling(double sx, double sy) {
		return new PainterTransform(AffineTransform.getScaleInstance(sx, sy));
	}

	public boolean isIdentity() {
		return matrix.isIdentity();
	}

	/**
	 * Applies this transform.
	 *
	 * @param transform if not <code>null</code>, the transform from content coordinates to region coordinates is
	 *        concatenated to it
	 * @param bounds if not <code>null</code>, the region bounds; they are replaced by the bounds of the content
	 * @param insets if not <code>null</code>, insets of the region that are replaced by the insets in content
	 *        coordinates
	 * @param point if not <code>null</code>, a point in region coordinates that is replaced by the point in content
	 *        coordinates
	 */
	public void apply(AffineTransform transform, Rectangle bounds, Insets insets, Point point) {
		AffineTransform inverse;
		try {
			// A matrix without an inverse (for example a scaling by 0) leaves all arguments as
			// they were.
			inverse = matrix.createInverse();
		} catch (NoninvertibleTransformException e) {
			return;
		}
		AffineTransform toRegion;
		if (bounds == null) {
			// Without bounds there is no centre to keep, so the plain matrix maps content to
			// region.
			toRegion = new AffineTransform(matrix);
		} else {
			// The content size is the bounding box of the region mapped back by the inverse; a 90
			// degree rotation of 100 x 40 bounds gives 40 x 100 content.
			Rectangle2D contentArea = inverse.createTransformedShape(
					new Rectangle2D.Double(0, 0, bounds.width, bounds.height)).getBounds2D();
			int width = (int) Math.round(contentArea.getWidth());
			int height = (int) Math.round(contentArea.getHeight());
			toRegion = new AffineTransform();
			// Read from the last step to the first: move the content centre to the origin, apply
			// the matrix, then move it onto the region centre, so both areas share their centre.
			toRegion.translate(bounds.x + bounds.width / 2.0, bounds.y + bounds.height / 2.0);
			toRegion.concatenate(matrix);
			toRegion.translate(-width / 2.0, -height / 2.0);
			if (point != null) {
				try {
					// The point is mapped by the inverse of the full content-to-region transform,
					// offset included.
					Point2D mapped = toRegion.inverseTransform(point, null);
					point.setLocation((int) Math.round(mapped.getX()), (int) Math.round(mapped.getY()));
				} catch (NoninvertibleTransformException e) {
					// the matrix was invertible, so this does not happen
				}
			}
			// The content starts at 0,0; the offset to the region is carried by the transform
			// alone.
			bounds.setBounds(0, 0, width, height);
		}
		if (transform != null) {
			transform.concatenate(toRegion);
		}
		if (insets != null) {
			transformInsets(inverse, insets);
		}
	}

	/**
	 * Moves each inset to the side its direction has in content coordinates, scaled like it.
	 */
	protected static void transformInsets(AffineTransform inverse, Insets insets) {
		int[] values = { insets.top, insets.left, insets.bottom, insets.right };
		double[][] normals = { { 0, -1 }, { -1, 0 }, { 0, 1 }, { 1, 0 } };
		int[] result = new int[4];
		for (int i = 0; i < 4; i++) {
			// The outward normal of each side, mapped to content coordinates, picks the side by
			// its larger component and scales the inset by its length. With scaling(2, 1) the left
			// normal becomes (-0.5, 0), so a left inset of 10 becomes 5.
			Point2D n = inverse.deltaTransform(new Point2D.Double(normals[i][0], normals[i][1]), null);
			double length = Math.hypot(n.getX(), n.getY());
			int side;
			// At exactly 45 degrees the inset goes to top or bottom.
			if (Math.abs(n.getY()) >= Math.abs(n.getX())) {
				side = n.getY() < 0 ? 0 : 2;
			} else {
				side = n.getX() < 0 ? 1 : 3;
			}
			// Added rather than set, so insets that land on the same side sum up.
			result[side] += (int) Math.round(values[i] * length);
		}
		insets.set(result[0], result[1], result[2], result[3]);
	}

	@Override
	public boolean equals(Object obj) {
		// Matrices are compared exactly; transforms that differ only by rounding are not equal.
		return obj instanceof PainterTransform && matrix.equals(((PainterTransform) obj).matrix);
	}

	@Override
	public int hashCode() {
		return matrix.hashCode();
	}

	@Override
	public String toString() {
		return matrix.toString();
	}

	/**
	 * Assembles several transforms into one; the transforms are applied in the order they are added.
	 */
	public static class Builder extends PainterTransform {

		private static final long serialVersionUID = 1L;

		public Builder add(PainterTransform transform) {
			if (transform != null) {
				// Pre-concatenation applies the added transform after those already added.
				matrix.preConcatenate(transform.matrix);
			}
			return this;
		}

		public PainterTransform build() {
			// The constructor copies the matrix, so adding to the builder later does not change a
			// built transform.
			return new PainterTransform(matrix);
		}
	}
}
