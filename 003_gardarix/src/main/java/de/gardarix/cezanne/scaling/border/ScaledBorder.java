/*
 * Wraps any border and, when the context scaling allows it, paints that border enlarged. The
 * graphics is clipped to the scaled inset bands and scaled by a single ratio, and its stroke is
 * shifted half a unit before the wrapped border paints into it. Insets are the wrapped border's
 * insets passed through the scaling, and opacity is taken from the wrapped border as is. When the
 * scaling check fails or the graphics is not a Graphics2D, the wrapped border paints unchanged at
 * its given position.
 */
package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Area;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * Default {@link javax.swing.border.Border Border} implementation for arbitrary
 * borders that paints the wrapped border scaled.
 * 
 */
@CodeGroup("cezanne-core")
public class ScaledBorder extends AbstractBorder implements WrappedBorder {

	private static final long serialVersionUID = 1L;
	protected Border inner;

	public ScaledBorder(Border inner) {
		this.inner = inner;
	}

	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	@Override
	public Border getWrappedBorder() {
		return inner;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		return scaleInsets(c, i, getScaling(c));
	}

	/**
	 * An AbstractBorder fills the given Insets itself. For any other Border, its returned insets
	 * are copied into i, so the scaling call works on i rather than on the wrapped border's own
	 * object.
	 */
	protected Insets scaleInsets(Component c, Insets i, CezanneScaling cs) {
		if (inner instanceof AbstractBorder) {
			i = ((AbstractBorder) inner).getBorderInsets(c, i);
		} else {
			Insets ibi = inner.getBorderInsets(c);
			i.set(ibi.top, ibi.left, ibi.bottom, ibi.right);
		}
		cs.scaleInsets(i, 0, false);
		return i;
	}

	@Override
	public boolean isBorderOpaque() {
		return inner.isBorderOpaque();
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = null;
		CezanneScaling cs = getScaling(c);
		if (cs.isEnabled(8) && (g instanceof Graphics2D)) {
			// create(x, y, ...) moves the origin to the border's corner, which is why x and y
			// become 0 further down. Working on the copy also keeps the hint, clip and scale
			// changes from reaching g.
			Graphics created = g.create(x, y, width, height);
			if (created instanceof Graphics2D) {
				g2 = (Graphics2D) created;
				// change interpolation methods etc.
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				// change clip and scaling
				Insets ibi = inner.getBorderInsets(c);
				Insets i = cs.scaleInsets(ibi, 0, true);
				float ratio = 0;
				// The ratio is the largest quotient of scaled inset to unscaled inset, and sides
				// with a zero inset are skipped. For insets 2,2,2,2 scaled to 4,3,4,3 the ratio is
				// 2.
				ratio = maxRatio(ratio, i.top, ibi.top);
				ratio = maxRatio(ratio, i.left, ibi.left);
				ratio = maxRatio(ratio, i.bottom, ibi.bottom);
				ratio = maxRatio(ratio, i.right, ibi.right);
				// Clips to the four edge bands of the scaled insets, so the enlarged border cannot
				// draw into the content area.
				Area a = new Area();
				a.add(new Area(new Rectangle(0, 0, width, i.top)));
				a.add(new Area(new Rectangle(0, height - i.bottom, width, i.bottom)));
				a.add(new Area(new Rectangle(0, i.top, i.left, height - i.top - i.bottom)));
				a.add(new Area(new Rectangle(width - i.right, i.top, i.right, height - i.top - i.bottom)));
				g2.clip(a);
				g2.scale(ratio, ratio);
				// Width and height are divided by the ratio and rounded half up, so the wrapped
				// border fills the scaled area. For width 101 and ratio 2, 50.5 + 0.5 gives 51.
				width = (int) ((float) width / ratio + 0.5f);
				height = (int) ((float) height / ratio + 0.5f);
				// change stroke
				Stroke stroke = g2.getStroke();
				// Wrapping the current stroke moves each stroked path outline by half a unit in
				// the scaled space, which at ratio 2 is one device pixel.
				stroke = new HalfPixelStroke(stroke);
				g2.setStroke(stroke);
				// paint the border
				g = g2;
				x = 0;
				y = 0;
			}
		}
		inner.paintBorder(c, g, x, y, width, height);
		if (g2 != null) {
			g2.dispose();
		}
	}

	/**
	 * Returns ratio unchanged if either inset is zero or negative, which also keeps a division by
	 * zero out.
	 */
	protected float maxRatio(float ratio, float inset, float ibInset) {
		return inset > 0 && ibInset > 0 ? Math.max(ratio, inset / ibInset) : ratio;
	}

}
