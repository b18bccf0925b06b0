/*
 * Fills with the config's start color, or with the context's background color when no start color
 * is set.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;

@CodeGroup("cezanne-core")
public class SolidFillPainter extends AbstractFillPainter
{
	private static final long serialVersionUID = 1L;

	public SolidFillPainter(FillPainterConfig config)
	{
		super(config);
	}

	@Override 
	protected Color getFillColor(CezanneContext<?> context)
	{
		// For example, a null start color makes the fill use ColorUsage.BACKGROUND from the
		// context.
		Color color = config.getStartColor(context);
		if (color != null)
			return color;
		return context.getColor(ColorUsage.BACKGROUND); 
	}
}
