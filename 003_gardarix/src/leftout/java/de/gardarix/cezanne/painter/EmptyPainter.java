/*
 * Paints nothing; it is built with no config, so the condition check in paint always passes and
 * then does nothing.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

@CodeGroup("cezanne-core")
public class EmptyPainter extends AbstractPainter<PainterConfig>
{
	private static final long serialVersionUID = 1L;

	/**
	 * A shared instance; painting never changes it, and it holds only the name that initialize
	 * sets.
	 */
	public static final CezannePainter EMPTY = new EmptyPainter();

	@Override
	protected void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height)
	{
	}
}
