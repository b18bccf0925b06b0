package de.gardarix.cezanne.scaling.border;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * A {@link java.awt.Stroke Stroke} that translates its shape by (0.5, 0.5).
 */
@CodeGroup("cezanne-core")
public class HalfPixelStroke implements Stroke {
	/**
	 * The {@link java.awt.Stroke Stroke} that creates the shape before it is
	 * translated.
	 */
	protected Stroke delegate;

	/**
	 * Initializes this instance with {@link #delegate}.
	 * 
	 * @param delegate
	 *            The <code>delegate</code> {@link java.awt.Stroke Stroke}
	 */
	public HalfPixelStroke(Stroke delegate) {
		this.delegate = delegate;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Shape createStrokedShape(Shape s) {
		s = delegate.createStrokedShape(s);
		if (s instanceof Path2D) {
			Path2D p = (Path2D) s;
			AffineTransform t = new AffineTransform();
			t.translate(0.5, 0.5);
			p.transform(t);
		}
		return s;
	}
}
