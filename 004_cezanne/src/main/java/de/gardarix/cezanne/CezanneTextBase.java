package de.gardarix.cezanne;

import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * The base of laid out, possibly rotated content (text) that is painted for the component of a context:
 * holds the context, the rotation and the bounds.
 */
@CodeGroup("cezanne-core")
public abstract class CezanneTextBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are transient and are null after deserialization until the next attach.
	 */
	protected transient CezanneGraphicsUtils graphicsUtils;

	/** The context of the component painted for. */
	protected transient CezanneContext<?> context;

	/** The bounds, after rotation. */
	protected final Rectangle bounds = new Rectangle();

	/** The rotation in radians, a multiple of a quarter turn. */
	protected double rotation;

	/** Reused by {@link #getTextRectangle()}. */
	protected final Rectangle textRectangle = new Rectangle();

	public CezanneTextBase(CezanneGraphicsUtils graphicsUtils) {
		this.graphicsUtils = graphicsUtils;
	}

	/**
	 * Attaches to the context, with the rotation, and clears the bounds.
	 */
	public void attach(CezanneContext<?> context, double rotation) {
		this.context = context;
		this.rotation = rotation;
		// The bounds are cleared so that no size from an earlier use carries over.
		bounds.setBounds(0, 0, 0, 0);
	}

	public double getRotation() {
		return rotation;
	}

	/** @return <code>true</code> if the rotation is a quarter or three quarter turn. */
	public boolean isQuarterTurn() {
		// The comparison is exact, so the rotation must be exactly Math.PI / 2 or 3 * Math.PI / 2;
		// a value off by rounding counts as no quarter turn.
		return rotation == Math.PI / 2.0 || rotation == 3.0 * Math.PI / 2.0;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public Rectangle getTextBounds() {
		// This returns the live rectangle, not a copy, the same one getBounds returns.
		return bounds;
	}

	public void setLocation(int x, int y) {
		bounds.x = x;
		bounds.y = y;
	}

	/**
	 * Returns a cleared rectangle that receives the size of laid out text.
	 */
	protected Rectangle getTextRectangle() {
		// The same instance is reused, so a second call clears the result of the first.
		textRectangle.setBounds(0, 0, 0, 0);
		return textRectangle;
	}

	/**
	 * Called after the unrotated size was put into the bounds: turns the bounds with the rotation.
	 */
	protected void onBoundsChanged() {
		// Width and height are swapped: 80x20 becomes 20x80 at a quarter turn, while a half turn
		// keeps 80x20.
		if (isQuarterTurn()) {
			int width = bounds.width;
			bounds.width = bounds.height;
			bounds.height = width;
		}
	}

	protected FieldStringBuilder toProperties() {
		FieldStringBuilder builder = new FieldStringBuilder(this);
		builder.addField("bounds", bounds);
		builder.addDoubleField("rotation", rotation);
		return builder;
	}

	@Override
	public String toString() {
		return toProperties().toString();
	}
}
