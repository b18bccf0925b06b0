package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

/**
 * {@link Icon} implementation for arbitrary {@link Icon}s that
 * scale with the component they are set on, and with restrictions
 * even a part of its hierarchy. The icon implementation is, in
 * contrast to other icons, able to put up with <strong>any
 * other icon</strong> wrapped internally.
 * <br/>
 * <br/>
 * As its name indicates, this icon are <strong>not able</strong>
 * to really "scale", but to simply <strong>alter the graphics</strong>
 * used to render the icon and configure it to send scaled render
 * commands so the executed icon believes it uses the default size.
 */
@CodeGroup("cezanne-core")
public class WrappingScalingIcon
	implements	Icon
			,	DelegatingScalingIcon
{
	// ================================ ATTRIBUTES ================================
	
	/* The base icon instance */
	protected Icon wrappedIcon;
	
	/* the internal state */
	protected transient ScalingState state;
	
	
	// ================================ CONSTRUCTOR ================================
	
	/**
	 * Creates a new wrapping scaling icon based on
	 * the given component and decorates the given icon to
	 * create the correct scaled appearance.
	 * 
	 * @param baseComponent the component to do scaling for
	 * @param icon the icon to decorate and render scaled
	 */
	public WrappingScalingIcon(JComponent baseComponent, Icon icon)
	{
		this.wrappedIcon = icon;
		
		this.state = new ScalingState();
		setComponent(baseComponent);
	}
	
	
	// ================================ METHODS ================================
	
	@Override
	public Icon getDelegate()
	{
		return this.wrappedIcon;
	}
	
	/**
	 * Scales the default width of the delegating icon
	 * and returns it.
	 * 
	 * @return the width of this icon in pixels
	 */
	@Override
	public int getIconWidth()
	{
		int width = Math.round(this.state.getScale()*this.wrappedIcon.getIconWidth());
		this.state.reset();
		return width;
	}

	/**
	 * Scales the default height of the delegating icon
	 * and returns it.
	 * 
	 * @return the height of this icon in pixels
	 */
	@Override
	public int getIconHeight()
	{
		int height = Math.round(this.state.getScale()*this.wrappedIcon.getIconHeight());
		this.state.reset();
		return height;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics scaledGraphics = null;
		final float scale = this.state.getScale();
		final boolean scaled = (scale != 1);
		
		// paint into a copy of the graphics when scaling,
		// so the caller's graphics stays untouched
		if (scaled)
		{
			scaledGraphics = g.create();
			g = scaledGraphics;
		}
		
		try
		{
			// create a scaled graphics to make the underlying
			// implementation always believe to paint the "normal"
			// size icon
			if (scaledGraphics instanceof Graphics2D)
			{
				Graphics2D g2 = (Graphics2D)scaledGraphics;
				g2.translate(x, y);
				g2.scale(scale, scale);
				g2.translate(-x, -y);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			}
			
			this.wrappedIcon.paintIcon(c, g, x, y);
		}
		finally
		{
			if (scaledGraphics != null)
				scaledGraphics.dispose();
		}
	}
	
	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.scaling.icon.ScalingIcon#setContext(de.gardarix.cezanne.CezanneContext)
	 */
	@Override
	public void setContext(CezanneContext<?> context)
	{
		this.state.setContext(context);
	}
	
	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.scaling.icon.ScalingIcon#setComponent(java.awt.Component)
	 */
	@Override
	public void setComponent(Component comp)
	{
		this.state.setComponent(comp);
	}
	
	
	// ================================ INNER CLASSES ================================
	
	/**
	 * Basic implementation of a wrapping scaling icon
	 * that is marked as a {@link UIResource}
	 * and can therefore directly be installed as a
	 * UI default value.
	 */
	public static class UIResourceWrappingIcon
		extends WrappingScalingIcon
		implements UIResource
	{
		public UIResourceWrappingIcon(JComponent component, Icon icon)
		{
			super(component, icon);
		}
	}
}
