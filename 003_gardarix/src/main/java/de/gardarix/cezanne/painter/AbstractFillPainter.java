/*
 * Fills a rectangle with one color or a two-color gradient, after shrinking it by component insets
 * and a scaled margin. The painter's paint call reaches paintChecked, which runs computeBounds to
 * find the area. It returns early on an empty area, then dispatches on the config's fill mode.
 * Subclasses supply only the solid color through getFillColor. The bounds and insets fields are
 * scratch objects reused on every paint call, so one instance must not paint on two threads at
 * once.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.GradientFiller;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

@CodeGroup("cezanne-core")
public abstract class AbstractFillPainter extends AbstractPainter<FillPainterConfig>
{
	private static final long serialVersionUID = 1L;

	/**
	 * computeBounds overwrites this rectangle and returns it, so a caller must use the result
	 * before the next paint call.
	 */
	protected transient Rectangle bounds;
	protected transient Insets insets;
	
	public AbstractFillPainter(FillPainterConfig config)
	{
		super(config);
	}

	/**
	 * The scratch fields are transient and come back null after deserialization, so initialize
	 * must recreate them.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		initialize();
	}
	
	@Override
	protected void initialize()
	{
		super.initialize();
		bounds = new Rectangle();
		insets = new Insets(0, 0, 0, 0);
	}
	
	protected abstract Color getFillColor(CezanneContext<?> context);

	@Override
	public void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height)
	{
		Rectangle fillBounds = computeBounds(context, x, y, width, height);
		// Rectangle.isEmpty is true when the width or height is zero or less, so insets or a
		// margin larger than the area skip painting.
		if (fillBounds.isEmpty())
			return;
		
		switch (config.getFillMode())
		{
		case SOLID:
			fillSolid(context, g, fillBounds);
			break;
		case HORIZONTAL_GRADIENT:
			fillHorizontalGradient(context, g, fillBounds);
			break;
		case VERTICAL_GRADIENT:
			fillVerticalGradient(context, g, fillBounds);
			break;
		}
	}
	
	protected Rectangle computeBounds(CezanneContext<?> context, int x, int y, int width, int height)
	{
		bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;

		FillPainterConfig.InsetsMode insetsMode = getInsetsMode();
		// REGION has no case here, so it subtracts only the margin. For example, a null insets
		// mode maps to REGION, and then the full area minus the margin is filled.
		switch (insetsMode)
		{
		case INSETS:
			if (context.isSelected())
			{
				// This replaces the scratch Insets object with whatever the context returns, and a
				// later INSETS_WITHOUT_MARGIN call passes that object on to computeInsets.
				insets = context.getInsets(null);
			}
			else
			{
				insets = context.getComponent().getInsets();
			}
			CezanneJavaUtil.subtractInsets(bounds, insets);
			break;
		case INSETS_WITHOUT_MARGIN:
			insets = computeInsets(context, insets);
			CezanneJavaUtil.subtractInsets(bounds, insets);
			break;
		}
		
		// subtract the configured margin
		CezanneJavaUtil.subtractInsets(bounds, context.getScaling().scale(config.getMargin(), true));
		return bounds;
	}
	
	/**
	 * A config with no insets mode falls back to REGION, so the switch in computeBounds never sees
	 * null.
	 */
	protected FillPainterConfig.InsetsMode getInsetsMode()
	{
		FillPainterConfig.InsetsMode mode = config.getInsetsMode();
		if (mode != null)
			return mode;
		else
			return FillPainterConfig.InsetsMode.REGION;
	}
	
	protected Insets computeInsets(CezanneContext<?> context, Insets result)
	{
		JComponent component = context.getComponent();
		Border border = component.getBorder();
		if (border instanceof CezanneBorder)
		{
			// A CezanneBorder answers for itself and returns at once, so the component margin is
			// not added on this path.
			return ((CezanneBorder) border).getContextInsets(component, result);
		}
		if (border instanceof AbstractBorder)
		{
			// Swing's AbstractBorder.getBorderInsets(Component, Insets) fills the given object, so
			// the scratch insets are reused where possible.
			if (result == null)
				result = new Insets(0, 0, 0, 0);
			result = ((AbstractBorder) border).getBorderInsets(component, result);
		}
		else if (border != null)
		{
			// A plain Border gives a new Insets object, and that object receives the margin below.
			result = border.getBorderInsets(component); 
		}
		else if (result == null)
		{
			result = new Insets(0, 0, 0, 0);
		}
		else
		{
			// With no border, the reused object is zeroed so that insets from an earlier call do
			// not leak into this one.
			result.set(0, 0, 0, 0);
		}
		
		Insets margin = CezanneBorder.getMargin2(component);
		if (margin != null)
			CezanneJavaUtil.addInsets(result, margin); // add margin here
		return result;
	}
	
	protected void fillSolid(CezanneContext<?> context, Graphics g, Rectangle fillBounds)
	{
		// The previous color is restored afterwards, so painters that run later draw with the
		// color they expect.
		Color oldColor = g.getColor();
		g.setColor(getFillColor(context));
		g.fillRect(fillBounds.x, fillBounds.y, fillBounds.width, fillBounds.height);
		g.setColor(oldColor);
	}
	
	protected void fillHorizontalGradient(CezanneContext<?> context, Graphics g, Rectangle fillBounds)
	{
		GradientFiller.SHARED_INSTANCE.paintHorizontalGradient(context.getComponent(), context.getImageUtil(), g, fillBounds, config.getStartColor(context), config.getEndColor(context));
	}
	
	protected void fillVerticalGradient(CezanneContext<?> context, Graphics g, Rectangle fillBounds)
	{
		GradientFiller.SHARED_INSTANCE.paintVerticalGradient(context.getComponent(), context.getImageUtil(), g, fillBounds, config.getStartColor(context), config.getEndColor(context));
	}
}
