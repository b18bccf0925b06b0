/*
 * Draws a rectangle with a BasicStroke whose line width, dashes and dash phase are multiplied by
 * the component's cumulated scale, and reports insets that cover the scaled line. It can be built
 * from a stroke and an optional paint, or from an existing border of the guarded type or another
 * StrokedBorder, whose stroke and paint it takes over. updateScale must run before scaledStroke is
 * read; getBorderInsets and paintBorder both do this, and the stroke is rebuilt only when the
 * scale changes.
 */
package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * {@link javax.swing.border.Border Border} implementation that paints a
 * rectangle with a {@link java.awt.BasicStroke BasicStroke} whose line width
 * and dashes are scaled. The insets follow the scaled line width.
 * 
 */
@CodeGroup("cezanne-core")
public class StrokedBorder extends AbstractBorder implements WrappedBorder {

	private static final long serialVersionUID = 1L;

	/**
	 * Built once in the static initializer from entries of enc. isInstance and resolveClass decide
	 * which other border class can be wrapped, and the two SafeField instances read a BasicStroke
	 * and a Paint from such a border.
	 */
	protected static final SafeType typeGuard;
	protected static final SafeField<BasicStroke> strokeCache;
	protected static final SafeField<Paint> paintCache;

	static {
		String[] strings = new String[5];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		enc = strings;
		typeGuard = new SafeType(strings[4], true);
		strokeCache = new SafeField<BasicStroke>(typeGuard, strings[2]);
		paintCache = new SafeField<Paint>(typeGuard, strings[3]);
	}

	protected Border inner;
	protected BasicStroke baseStroke;
	/**
	 * Stroke cached for lastScale; it stays null until the first updateScale call.
	 */
	protected BasicStroke scaledStroke;
	protected Paint paint;
	protected float lastScale;

	public StrokedBorder(BasicStroke stroke) {
		this(stroke, null);
	}

	public StrokedBorder(BasicStroke stroke, Paint paint) {
		if (stroke == null) {
			throw new NullPointerException(enc[1]);
		}
		baseStroke = stroke;
		this.paint = paint;
		initialize();
	}

	/**
	 * Any other border class throws IllegalArgumentException. BorderScaler calls this constructor
	 * only after isScalable accepts the class.
	 */
	public StrokedBorder(Border inner) {
		if (typeGuard.isInstance(inner)) {
			baseStroke = strokeCache.get(inner);
			paint = paintCache.get(inner);
		} else if (inner instanceof StrokedBorder) {
			StrokedBorder sb = (StrokedBorder) inner;
			baseStroke = sb.baseStroke;
			paint = sb.paint;
		} else {
			throw new IllegalArgumentException(enc[0] + inner.getClass().getName());
		}
		this.inner = inner;
		initialize();
	}

	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	protected void initialize() {

	}

	@Override
	public Border getWrappedBorder() {
		return inner;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		updateScale(c);
		// Each side gets the scaled line width rounded up, so a width of 1.5 gives insets of 2.
		int is = (int) Math.ceil(scaledStroke.getLineWidth());
		i.set(is, is, is, is);
		return i;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		updateScale(c);
		float lw = scaledStroke.getLineWidth();
		// A zero or negative width draws nothing and returns before a graphics copy is created.
		if (lw <= 0) {
			return;
		}
		g = g.create();
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setStroke(scaledStroke);
			// Without its own paint, the border uses the component's foreground color.
			if (paint == null && c != null) {
				g2.setPaint(c.getForeground());
			} else {
				g2.setPaint(paint);
			}
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The rectangle is inset by half the line width because a stroke is centered on its
			// path. With lw 2 and bounds 0,0,100,50 it is drawn at 1,1,98,48, so the line's outer
			// edge meets the bounds.
			g2.draw(new Rectangle2D.Float(x + lw / 2, y + lw / 2, width - lw, height - lw));
		}
		g.dispose();
	}

	protected void updateScale(Component c) {
		CezanneScaling cs = getScaling(c);
		float scale = cs.getCumulatedScale(5);
		// Rebuilds only on the first call or when the scale has changed; an identity scale reuses
		// baseStroke as is.
		if (scaledStroke == null || lastScale != scale) {
			if (!cs.isIdentity(scale)) {
				scaledStroke = scaleStroke(baseStroke, scale);
			} else {
				scaledStroke = baseStroke;
			}
			lastScale = scale;
		}
	}

	/**
	 * Keeps the cap, join and miter limit. A width of 1 with dashes 4,2 scaled by 1.5 becomes
	 * width 1.5 with dashes 6,3.
	 */
	protected BasicStroke scaleStroke(BasicStroke stroke, float by) {
		float lineWidth = stroke.getLineWidth() * by;
		float[] dashes = stroke.getDashArray();
		if (dashes != null) {
			for (int i = 0; i < dashes.length; ++i) {
				dashes[i] *= by;
			}
		}
		float dashPhase = stroke.getDashPhase() * by;
		return new BasicStroke(lineWidth, stroke.getEndCap(), stroke.getLineJoin(), stroke.getMiterLimit(), dashes, dashPhase);
	}

	/**
	 * Matches the exact class only, like BorderScaler's other checks, so subclasses of either type
	 * are not accepted here.
	 */
	public static boolean isScalable(Class<? extends Border> borderClass) {
		if (borderClass == StrokedBorder.class || borderClass == typeGuard.resolveClass()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Assigned once in the static initializer. It holds the exception messages and the strings
	 * passed to SafeType and SafeField.
	 */
	private static final String[] enc;

	/**
	 * Combines each character by XOR with one of five constants chosen by its position modulo 5,
	 * then interns the result so equal strings share one instance.
	 */
	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; ++i) {
			int k = i % 5;
			int m = k == 0 ? 46 : k == 1 ? 108 : k == 2 ? 32 : k == 3 ? 64 : 30;
			c[i] ^= m;
		}
		return new String(c).intern();
	}
}
