/*
 * Paints a list of painters in order over the same rectangle; each child applies its own
 * condition. A second list holds painters of the older Painter kind, and the Painter overload of
 * paint paints only that list. The composite itself has no config, so its own paint check always
 * passes.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class CompositePainter extends AbstractPainter<PainterConfig> implements Painter
{
	private static final long serialVersionUID = 1L;
	
	protected List<CezannePainter> painters;
	
	public CompositePainter()
	{
		super(null);
		painters = new ArrayList<>();
	}
	
	public CompositePainter(List<CezannePainter> painters)
	{
		this();
		// add skips null, but this copies the given entries as they are.
		this.painters.addAll(painters);
	}
	
	public void add(CezannePainter painter)
	{
		if (painter == null)
			return;
		painters.add(painter);
	}
	
	@Override
	public CompositePainter clone()
	{
		// The lists are new, but the painters in them are the same objects as in the original.
		CompositePainter result = (CompositePainter) super.clone();
		if (painters != null)
			result.painters = new ArrayList<>(painters);
		if (subPainters != null)
			result.subPainters = new ArrayList<>(subPainters);
		return result;
	}
	
	@Override
	public void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height)
	{
		for (CezannePainter sub : painters)
		{
			sub.paint(context, g, x, y, width, height);
		}
	}

	public List<CezannePainter> getPainters()
	{
		// Returns the live list, so changes made through it change what paintChecked draws.
		return painters;
	}

	@Override
	public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y)
	{
		// The first TRUE wins. For example, [null, FALSE, TRUE] gives TRUE, [null, FALSE] gives
		// FALSE, and an empty list gives null.
		Boolean result = null;
		if (painters != null)
		{
			for (CezannePainter painter : painters)
			{
				Boolean containsResult = painter.contains(context, bounds, x, y);
				if (containsResult == Boolean.TRUE)
					return containsResult;
				else if (containsResult == Boolean.FALSE)
				{
					result = containsResult; // continue, there may be a 'true' later
				}
			}
		}
		return result; // null if no painter knows, false if none contains the point
	}

	/** the painters of the older {@link Painter} kind, painted one after the other */
	protected List<Painter> subPainters = new ArrayList<>();

	public void addPainter(Painter painter)
	{
		if (painter == null)
			return;
		subPainters.add(painter);
	}

	@Override
	public void paint(de.gardarix.cezanne.ComponentStyle2<?> owner, Graphics gfx, int x, int y, int width, int height)
	{
		for (Painter painter : subPainters)
		{
			painter.paint(owner, gfx, x, y, width, height);
		}
	}

	@Override
	public Painter complement()
	{
		throw new UnsupportedOperationException();
	}
}
