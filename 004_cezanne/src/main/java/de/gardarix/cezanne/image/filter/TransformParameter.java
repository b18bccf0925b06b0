package de.gardarix.cezanne.image.filter;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * A transform of an image: turned by quarter turns, then scaled (a negative scale mirrors).
 */
@CodeGroup("cezanne-core")
public class TransformParameter {

	protected final int quarterTurns;
	protected final double scaleX;
	protected final double scaleY;

	public TransformParameter(int quarterTurns, double scaleX, double scaleY) {
		// Maps any count to 0..3, including negative ones: -1 becomes 3, 5 becomes 1.
		this.quarterTurns = ((quarterTurns % 4) + 4) % 4;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	/**
	 * Adds this transform to <code>transform</code>. On entry <code>bounds</code> are the bounds of the source;
	 * on return their size is the size of the transformed result, and drawing the source at their location
	 * through <code>transform</code> fills the result.
	 *
	 * @param insets if not <code>null</code>, turned along with the source
	 * @param resultSize if not <code>null</code>, receives the size of the result
	 */
	public void apply(AffineTransform transform, Rectangle bounds, Insets insets, Dimension resultSize) {
		int width = bounds.width;
		int height = bounds.height;
		// An odd number of quarter turns swaps the result's width and height.
		boolean swap = (quarterTurns % 2) != 0;
		// Absolute scales, so mirroring never gives a negative size. Example: 100x40 source, one
		// turn, scales 2 and 1 give 80 wide, 100 high.
		int resultWidth = (int) Math.round((swap ? height : width) * Math.abs(scaleX));
		int resultHeight = (int) Math.round((swap ? width : height) * Math.abs(scaleY));

		// Concatenated steps act on the source in reverse order: centre it at the origin, turn,
		// scale, then move it to the centre of the result.
		transform.translate(resultWidth / 2.0, resultHeight / 2.0);
		transform.scale(scaleX, scaleY);
		transform.quadrantRotate(quarterTurns);
		transform.translate(-width / 2.0 - bounds.x, -height / 2.0 - bounds.y);

		// Only the size changes. The location stays that of the source.
		bounds.width = resultWidth;
		bounds.height = resultHeight;

		if (insets != null) {
			for (int i = 0; i < quarterTurns; i++) {
				// Each quarter turn moves old left to top, bottom to left, right to bottom and top
				// to right.
				insets.set(insets.left, insets.bottom, insets.right, insets.top);
			}
		}
		if (resultSize != null) {
			resultSize.setSize(resultWidth, resultHeight);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TransformParameter)) {
			return false;
		}
		TransformParameter other = (TransformParameter) obj;
		return quarterTurns == other.quarterTurns && scaleX == other.scaleX && scaleY == other.scaleY;
	}

	@Override
	public int hashCode() {
		return (quarterTurns * 31 + Double.hashCode(scaleX)) * 31 + Double.hashCode(scaleY);
	}
}
