package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * <p>
 * State-container, to be used internally by {@link ScalingIcon} implementations
 * to gather and cache component/scaling information.
 * </p>
 * <p>
 * <strong>IMPORTANT</strong>, this class is not thread-safe!
 * </p>
 */
@CodeGroup("cezanne-core")
public class ScalingState
{
	// ================================ ATTRIBUTES ================================
	
	/* A reference to the current component */
	protected Reference<Component> componentRef;
		
	/* The context to get the CezanneImageUtil and the graphics config from */
	protected CezanneContext<?> context;
	
	/* A cached image util from the context */
	protected CezanneImageUtil imageUtil;
	
	/* A cached scale factor */
	protected float cachedScale = 0;
	
	/* a temp reference to the graphics this icon is rendered into */
	protected Graphics graphics;
	
	
	// ================================ METHODS ================================
	
	/**
	 * Returns the scaling-factor to apply.
	 * <br/>
	 * <strong>Note:</strong> Scale is calculated lazily using the
	 * component set through {@link #setContext(CezanneContext)} or
	 * {@link #setComponent(Component)}. Without any context
	 * the scale is 1.
	 * 
	 * @return the scale factor
	 */
	public float getScale()
	{
		if (cachedScale == 0)
		{
			final CezanneContext<?> context = getContext(false);
			if (context == null)
				this.cachedScale = 1;
			else
				this.cachedScale = context.getScaling().getCumulatedScale(0);
		}
		
		return cachedScale;
	}
	
	/**
	 * Sets the component to use.
	 * 
	 * @param component the component to use (might be null to unset)
	 */
	public void setComponent(Component component)
	{
		reset();
		if (component != null  && 
			(this.componentRef == null  ||  this.componentRef.get()!=component))
			this.componentRef = new WeakReference<Component>(component);
	}
	
	/**
	 * Sets the context to use. Calling this method will
	 * set both, the context {@link #setContext(CezanneContext)}
	 * and the component to be used ({@link #setComponent(Component)}).
	 * 
	 * @param context the context
	 */
	public void setContext(CezanneContext<?> context)
	{
		reset();
		if (context != null)
		{
			this.context = context;
			final JComponent comp = context.getComponent();
			if (this.componentRef == null  ||  this.componentRef.get()!=comp)
				this.componentRef = new WeakReference<Component>(comp);
		}
	}

	/**
	 * Returns the component set directly or through
	 * a context. There is <strong>no guarantee</strong>
	 * that this method will return any component.
	 * 
	 * @return the set component (might be null)
	 */
	public Component getComponent()
	{
		return (this.componentRef == null  ?  null  :  this.componentRef.get());
	}
	
	/**
	 * Returns the context to use, resolved from the
	 * set context and component.
	 * 
	 * @param doCache if set, the method might optimize by
	 *        caching the context into a state attribute
	 * @return the context (might be null)
	 */
	public CezanneContext<?> getContext(boolean doCache)
	{
		this.context = CezanneUtil.resolveContext(
										this.context,
										getComponent(),
										doCache);
		return this.context;
	}
	
	/**
	 * Sets a temporary reference to the graphics that
	 * is about to renderd. The reference is used to resolve
	 * the current {@link GraphicsConfiguration}.
	 * 
	 * @param graphics a temporary reference (might be null to unset)
	 */
	public void setGraphics(Graphics graphics)
	{
		this.graphics = graphics;
	}
	
	/**
	 * Returns the temp reference to a graphics that is about
	 * to render or <code>null</code> if none is set.
	 * 
	 * @return a temp reference to a graphics or <code>null</code>
	 */
	public Graphics getGraphics()
	{
		return this.graphics;
	}
	
	/**
	 * Returns the graphics-configration to use for graphics-compatible
	 * image operations.
	 * <br/>
	 * The configuration returned is resolved using the following
	 * queue:
	 * <ol>
	 * 	<li>From the current rendering graphics set with {@link #setGraphics(Graphics)} (if any set)</li>
	 * 	<li>From the context set directly or indirectly</li>
	 * 	<li>From the component set directly or indirectly</li>
	 * </ol>
	 * <br/>
	 * <strong>Note:</strong> If no graphics config could be
	 * resolved, <code>null</code> is returned.
	 * 
	 * @return the graphics configuration or null
	 */
	public GraphicsConfiguration getGraphicsConfiguration()
	{
		GraphicsConfiguration gc = null;
		
		if (gc == null  &&  this.graphics != null)
			gc = getImageUtil().getGraphicsConfiguration(this.graphics);
		
		if (gc == null)
		{
			final CezanneContext<?> context = getContext(false);
			if (context != null)
				gc = context.getGraphicsConfig();
		}
	
		if (gc == null)
		{
			final Component comp = getComponent();
			if (comp != null)
				gc = comp.getGraphicsConfiguration();
		}
		
		return gc;
	}
	
	/**
	 * Resets the state to a state, "not configured",
	 * meaning that the cached scale, context, graphics
	 * and image util are cleared.<br/>
	 * <br/>
	 * You might use this to reuse a state object
	 * for a different render run.
	 */
	public void reset()
	{
		this.cachedScale = 0;
		this.context = null;
		this.graphics = null;
		this.imageUtil = null;
	}
	
	/**
	 * Returns the {@link CezanneImageUtil} for
	 * the current context and caches it.
	 * 
	 * @return the image util to use
	 */
	public CezanneImageUtil getImageUtil()
	{
		if (this.imageUtil == null)
			this.imageUtil = CezanneImageUtil.get(getContext(false));
		return this.imageUtil;
	}
}
