package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.condition.ContextCondition;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * Collects the settings of a paint defined in a theme (solid colour or two-colour gradient) and
 * creates the paint for an area.
 */
@CodeGroup("cezanne-core")
public class PaintBuilder {

	/** Kinds of paint. */
	public enum PaintType {
		/**
		 * SOLID is used when no type is set.
		 */
		SOLID, HORIZONTAL_GRADIENT, VERTICAL_GRADIENT
	}

	protected PaintType paintType;
	protected Color color;
	protected Color secondaryColor;
	protected Insets insets;
	protected ContextCondition condition;

	public PaintType getPaintType() {
		return paintType;
	}

	public void setPaintType(PaintType paintType) {
		this.paintType = paintType;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setSecondaryColor(Color secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public Insets getInsets() {
		return insets;
	}

	public void setInsets(Insets insets) {
		this.insets = insets;
	}

	public ContextCondition getCondition() {
		return condition;
	}

	public void setCondition(ContextCondition condition) {
		this.condition = condition;
	}

	/**
	 * Returns the area inside the insets.
	 */
	public Rectangle getPaintArea(int x, int y, int w, int h) {
		if (insets == null) {
			return new Rectangle(x, y, w, h);
		}
		// Each side is shrunk by its inset. For example, 0,0,10,10 with top 1, left 2, bottom 3,
		// right 4 gives x 2, y 1, width 4 and height 6. Large insets give a zero or negative size,
		// which PaintPainter skips.
		return new Rectangle(x + insets.left, y + insets.top, w - insets.left - insets.right,
				h - insets.top - insets.bottom);
	}

	/**
	 * Creates the paint for the given area, or <code>null</code> if no colour is set.
	 */
	public Paint createPaint(Rectangle r) {
		if (color == null) {
			return null;
		}
		// Without a second colour, a gradient runs from the colour to itself and looks solid.
		Color second = secondaryColor == null ? color : secondaryColor;
		PaintType type = paintType == null ? PaintType.SOLID : paintType;
		switch (type) {
			case HORIZONTAL_GRADIENT:
				// The horizontal gradient runs from the left edge to the right edge of the area.
				// The vertical one runs from the top edge to the bottom edge.
				return new GradientPaint(r.x, r.y, color, r.x + r.width, r.y, second);
			case VERTICAL_GRADIENT:
				return new GradientPaint(r.x, r.y, color, r.x, r.y + r.height, second);
			default:
				return color;
		}
	}
}
