/*
 * Clips the graphics to a shape computed for the target rectangle, has the config's inner painter
 * draw inside it, then restores the previous clip. Hit tests first check the shape, and the inner
 * painter's answer replaces that result unless the inner painter returns null.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

@CodeGroup("cezanne-core")
public class ClipPainter extends AbstractPainter<ShapePainterConfig>
{
	private static final long serialVersionUID = 1L;
	
	public ClipPainter(ShapePainterConfig config)
	{
		super(config);
	}
	
	@Override
	public void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height)
	{
		Shape clipShape = config.getShape().computeShape(context, new Rectangle(x, y, width, height));
		Shape oldClip = g.getClip();
		// Graphics2D.clip intersects with the current clip; a plain Graphics can only clip to the
		// shape's bounding rectangle.
		if (g instanceof Graphics2D)
		{
			((Graphics2D)g).clip(clipShape);
		}
		else
		{
			Rectangle bounds = clipShape.getBounds();
			g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		
		config.getPainter().paint(context, g, x, y, width, height);
		
		g.setClip(oldClip);
	}
	
	@Override
	public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y)
	{
		Boolean result = super.contains(context, bounds, x, y);
		// The identity check works because autoboxing in AbstractPainter.contains yields
		// Boolean.FALSE itself. A point outside the shape is a miss, whatever the inner painter
		// says.
		if (result == Boolean.FALSE)
			return result;
		
		if (config.getPainter() == null)
			return result;
		
		Boolean pResult = config.getPainter().contains(context, bounds, x, y);
		// For a point inside the shape (TRUE), an inner FALSE gives FALSE, and an inner null keeps
		// TRUE.
		if (pResult != null)
			result = pResult;
		return result;
	}
	
	@Override
	protected boolean containsPoint(CezanneContext<?> context, Rectangle bounds, int x, int y)
	{
		Shape shape = config.getShape().computeShape(context, bounds);
		return shape.contains(x, y);
	}
}
