/*
 * Paints the config's inner painter under a transform that a PainterTransform supplies. The
 * transform is applied to the graphics and to the target rectangle, and the old transform is put
 * back afterwards. Hit tests send the point and a copy of the bounds through the same transform
 * before the inner painter is asked.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.PainterTransform;
import de.gardarix.util.integrated.CodeGroup;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

@CodeGroup("cezanne-core")
public class TransformPainter extends AbstractPainter<MaskPainterConfig>
{
	private static final long serialVersionUID = 1L;
	
	public TransformPainter(MaskPainterConfig config)
	{
		super(config);
	}

	@Override
	public void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height)
	{
		// On a plain Graphics no transform can be set, so the inner painter receives the original
		// rectangle.
		Graphics2D g2 = g instanceof Graphics2D ? (Graphics2D)g : null;
		AffineTransform oldTransform = null;
		if (g2 != null)
		{
			PainterTransform zoomTransform = config.getMask();
			if (zoomTransform != null)
			{
				oldTransform = g2.getTransform();
				
				Rectangle bounds = new Rectangle(x, y, width, height);
				final AffineTransform transform = new AffineTransform();
				zoomTransform.apply(transform, bounds, null, null);
				g2.transform(transform);
				
				// The rectangle is read back after apply, so the inner painter gets the rectangle
				// that apply leaves.
				x = bounds.x;
				y = bounds.y;
				width = bounds.width;
				height = bounds.height;
			}
		}
		
		config.getPainter().paint(context, g, x, y, width, height);

		if (g2 != null && oldTransform != null)
		{
			g2.setTransform(oldTransform);
		}
	}
	
	@SuppressFBWarnings(value="NP_BOOLEAN_RETURN_NULL", justification="Null is explicitly returned for 'don't know'")
	@Override
	public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y)
	{
		CezannePainter containsPainter = config.getPainter();
		if (containsPainter == null)
			return null; // don't know
		
		PainterTransform zoomTransform = config.getMask();
		if (zoomTransform != null)
		{
			// Copied so that apply cannot alter the caller's rectangle.
			bounds = new Rectangle(bounds);
			Point point = new Point(x, y);
			// No transform is built here; only the bounds and the point are mapped, and the
			// point's new coordinates are read back below.
			zoomTransform.apply(null, bounds, null, point); 
			x = point.x;
			y = point.y;
		}
		
		return containsPainter.contains(context, bounds, x, y);
	}
}
