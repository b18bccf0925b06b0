package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.CezanneIcon;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * A {@link MatteBorder} that scales with the UI scaling factor
 * of a component.
 */
@CodeGroup("cezanne-core")
public class ScalingMatteBorder
	extends MatteBorder
	implements WrappedBorder
{
	// ================================ ATTRIBUTES ================================
	
	private static final long serialVersionUID = 1L;
	
	/* A wrapped base border */
	protected Border wrappedBorder;
	
	/* The base insets of the border */
	protected Insets baseInsets;
	
	
	// ================================ CONSTRUCTOR ================================
	
	/**
	 * Creates a new scaling matte border with a one-color border.
	 * 
	 * @param top the width of the top border in pixels
	 * @param left the width of the left border in pixels
	 * @param bottom the width of the bottom border in pixels
	 * @param right the width of the right border in pixels
	 * @param color the drawing color
	 */
	public ScalingMatteBorder(int top, int left, int bottom, int right, Color color)
	{
		super(top, left, bottom, right, color);
		initInsets();
	}

	/**
	 * Creates a new scaling matte border with a one-color
	 * border filled with the given {@link Icon}.
	 * 
	 * @param top the width of the top border in pixels
	 * @param left the width of the left border in pixels
	 * @param bottom the width of the bottom border in pixels
	 * @param right the width of the right border in pixels
	 * @param iconSrc the icon that filles the border
	 */
	public ScalingMatteBorder(int top, int left, int bottom, int right, Icon iconSrc)
	{
		super(top, left, bottom, right, iconSrc);
		initInsets();
	}
	
	/**
	 * Wraps the given matte border into a scaling matte instance.
	 * All border properties are copied to the newly created wrapper
	 * instance.
	 * 
	 * @param border the wrapped border
	 */
	public ScalingMatteBorder(MatteBorder border)
	{
		super(-1, -1, -1, -1, (Color)null);
		
		wrappedBorder = border;
		
		Insets borderInsets = border.getBorderInsets();
		this.top = borderInsets.top;
		this.left = borderInsets.left;
		this.bottom = borderInsets.bottom;
		this.right = borderInsets.right;
		
		this.color = border.getMatteColor();
		this.tileIcon = border.getTileIcon();
		
		initInsets();
	}
	
	
	// ================================ METHODS ================================

	protected CezanneScaling getScaling(Component c)
	{
		return CezanneScaling.getContextScaling(c);
	}
	
	protected void initInsets()
	{
		this.baseInsets = new Insets(this.top, this.left, this.bottom, this.right);
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.gardarix.cezanne.scaling.border.WrappedBorder#getWrappedBorder()
	 */
	@Override
	public Border getWrappedBorder()
	{
		return this.wrappedBorder;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.border.EmptyBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets insets)
	{
		updateScaledInsets(c);
		return super.getBorderInsets(c, insets);
	}
	
	/**
	 * Updates the super classes border insets to
	 * reflect a scaling of the context.
	 * 
	 * @param c the component to get the insets for
	 */
	protected void updateScaledInsets(Component c)
	{
		final CezanneScaling scaling = getScaling(c);
		
		this.top = (baseInsets.top<0  ?  baseInsets.top  :  scaling.scaleValue(baseInsets.top, 0));
		this.left = (baseInsets.left<0  ?  baseInsets.left  :  scaling.scaleValue(baseInsets.left, 0));
		this.bottom = (baseInsets.bottom<0  ?  baseInsets.bottom  :  scaling.scaleValue(baseInsets.bottom, 0));
		this.right = (baseInsets.right<0  ?  baseInsets.right  :  scaling.scaleValue(baseInsets.right, 0));
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.border.MatteBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Icon replacedTileIcon = null;
		
		if (tileIcon!=null  &&  !(tileIcon instanceof CezanneIcon))
		{
			final CezanneScaling scaling = getScaling(c);
			if (scaling.isFeatureEnabled(8))
			{
				replacedTileIcon = tileIcon;
				tileIcon = new ScaledTileIcon(tileIcon, scaling);
			}
		}
		
		try
		{
			super.paintBorder(c, g, x, y, width, height);
		}
			finally
		{
			if (replacedTileIcon != null)
				tileIcon = replacedTileIcon;
		}
	}
	
	
	// ================================ INNER CLASSES ================================
	
	/**
	 * A scaled version of a tile icon.
	 */
	protected static class ScaledTileIcon
		implements Icon
	{
		// ================================ ATTRIBUTES ================================
		
		/* The src incon */
		protected Icon wrappedIcon;
		
		/* Indicates whether the icon is an ImageIcon (true) or anything else (false) */
		protected boolean imageBased;
		
		protected int scaledWidth;
		protected int scaledHeight;
		
		protected double widthScale;
		protected double heightScale;
		
		protected Graphics2D scaledGraphics;
		
		
		
		// ================================ CONSTRUCTOR ================================
		
		public ScaledTileIcon(Icon icon, CezanneScaling scaling)
		{
			this.wrappedIcon = icon;
			this.imageBased = (this.wrappedIcon instanceof ImageIcon);
			
			final int iw = this.wrappedIcon.getIconWidth();
			final int ih = this.wrappedIcon.getIconHeight();
			if (iw > 0 && ih > 0)
			{
				this.scaledWidth = scaling.scaleValue(iw, 0);
				this.scaledHeight = scaling.scaleValue(ih, 0);
				this.widthScale = ((double)this.scaledWidth)/iw;
				this.heightScale = ((double)this.scaledHeight)/ih;
			}
			else
			{
				this.wrappedIcon = null;
				this.scaledWidth = iw;
				this.scaledHeight = ih;
			}
		}
		
		
		// ================================ METHODS ================================
		
		/*
		 * (non-Javadoc)
		 * @see javax.swing.Icon#getIconWidth()
		 */
		@Override
		public int getIconWidth()
		{
			return this.scaledWidth;
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.Icon#getIconHeight()
		 */
		@Override
		public int getIconHeight()
		{
			return this.scaledHeight;
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
		 */
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			if (this.wrappedIcon == null)
				return;
			
			if (this.scaledGraphics != g  &&  g instanceof Graphics2D)
			{
				this.scaledGraphics = (Graphics2D)g;
				this.scaledGraphics.scale(this.widthScale, this.heightScale);
				this.scaledGraphics.setStroke(new HalfPixelStroke(this.scaledGraphics.getStroke()));
				this.scaledGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				this.scaledGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			}
			
			// The graphics is scaled, so x/y are converted into the
			// scaled space and applied as a translation; the icon
			// itself is then painted at 0/0.
			double deltaX = 0, deltaY = 0;
			if (this.scaledGraphics != null)
			{
				deltaX = ((double)x)/this.widthScale;
				deltaY = ((double)y)/this.heightScale;
				this.scaledGraphics.translate(deltaX, deltaY);
			}
			
			try
			{
				this.wrappedIcon.paintIcon(c, g, 0, 0);
			}
				finally
			{
				if (this.scaledGraphics != null  &&  (deltaX!=0 || deltaY!=0))
					this.scaledGraphics.translate(-deltaX, -deltaY);
			}
		}
	}
}
