/*
 * Base for painters that hold a typed config and a name. The public paint checks the config's
 * condition and then calls the subclass's paintChecked. Hit testing answers null, meaning "don't
 * know", unless the config is present and enabled. Cloning copies the config, and merging lets the
 * other painter win.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.Rectangle;

@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class AbstractPainter<T extends PainterConfig> implements CezannePainter
{
	private static final long serialVersionUID = 1L;

	protected T config;
	protected String name;
	
	public AbstractPainter()
	{
		this(null);
	}
	
	public AbstractPainter(T config)
	{
		this.config = config;
		// This call runs before subclass field initializers. A subclass override must set only
		// fields that have no initializer, or those initializers will overwrite its work.
		initialize();
	}
	
	protected void initialize()
	{
		this.name = getClass().getSimpleName();
	}

	@Override
	public T getConfig()
	{
		return config;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@SuppressFBWarnings(value="NP_BOOLEAN_RETURN_NULL", justification="Null is explicitly returned for 'don't know'")
	@Override
	public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y)
	{
		// The enabled flag is read only here, not in paint, so a disabled painter still paints but
		// gives no hit-test answer.
		if(config != null && config.isEnabled())
		{
			return containsPoint(context, bounds, x, y);
		}
		else
		{
			return null; 
		}
	}
	
	protected boolean containsPoint(CezanneContext<?> context, Rectangle bounds, int x, int y)
	{
		return true;
	}

	@SuppressWarnings("unchecked")
	@PrivateAPI
	@Override
	public AbstractPainter<T> clone()
	{
		try
		{
			// Object.clone shares every field. The config is then cloned on its own, and
			// initialize runs again so the copy gets fresh per-instance state, such as new scratch
			// rectangles in fill painters.
			final AbstractPainter<T> result = (AbstractPainter<T>)super.clone();
			if (config != null)
				result.config = (T)config.clone();
			result.initialize();
			return result;
		}
		catch (CloneNotSupportedException e)
		{
			throw new CloneRuntimeException(this, e);
		}
	}
	
	@PrivateAPI
	@Override
	public CezannePainter merge(CezannePainter that)
	{
		// The other painter decides the result. With the base mergeReverse, a.merge(b) returns b,
		// and a.merge(null) returns a.
		if (that == null)
			return this;
		else
			return that.mergeReverse();
	}
	
	@Override
	public CezannePainter mergeReverse()
	{
		return this;
	}
	
	@PrivateAPI
	@Override
	public void paint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height)
	{
		// A null config or a null condition means the painter always paints.
		if (config == null || (config.getCondition() == null) || (config.getCondition().isMatchingContext(context)))
		{
			paintChecked(context, g, x, y, width, height);
		}
	}
	
	@PrivateAPI
	protected abstract void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height);
}
