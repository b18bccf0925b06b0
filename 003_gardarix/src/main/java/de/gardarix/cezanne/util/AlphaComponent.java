package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A component that is painted with alpha. The alpha value is specified as a
 * {@link Float float} and can thus have values between zero and one. A value
 * of one is maximum alpha, that is, it results in an opaque area. An alpha
 * of zero is minimum alpha, that is, it results in an area that is completely
 * transparent.
 * 
 */
@CodeGroup("cezanne-core")
public class AlphaComponent extends JComponent
{
	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * True if the area is to be scaled, false if the original size is used.
	 */
	protected boolean scaled;
	
	/**
	 * The alpha value for the component.
	 */
	protected float alpha;
	
	/**
	 * Creates a new <code>JComponent</code> with the specified alpha mask.
	 * 
	 * @param scaled the image is scale, if set to <code>true</code>, 
	 * 		  else the original image size is used
	 * @param alpha the alpha value to use
	 */
	public AlphaComponent(boolean scaled, float alpha)
	{
		this.scaled = scaled;
		
		setAlpha(alpha);
		setOpaque(false);
		setFocusable(false);
	}
	
	/**
	 * Sets the alpha value to use for painting.
	 * 
	 * @param alpha the alpha value
	 */
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}
	
    /**
     * Closes the window containing this component.
     */
    public void closeWindow()
    {
        Window window;
        
        window = SwingUtilities.getWindowAncestor(this);
        if (window != null)
        {
            window.setVisible(false);
        }
    }
	
	/**
	 * Applies the alpha value to the color passed to this method and returns
	 * the resulting color.
	 * 
	 * @param color the color to apply the alpha to
	 * @return the color with alpha applied
	 */
	protected Color applyAlpha(Color color)
	{
		Color alphaColor;
		int alphaRgb;
		int rgb;
		
		if (alpha == 1.0f)
		{
			return color;
		}

		rgb = color.getRGB();
		
		rgb = (rgb >>> 24);
		alphaRgb = Math.round(alpha * rgb) & 0xff;
		
		rgb = color.getRGB() & 0xffffff;
		rgb |= alphaRgb << 24;
		
		alphaColor = new Color(rgb, true);
		
		return alphaColor;
	}

	/**
	 * Paints this component with antialiasing enabled and then paints the
	 * overlay.
	 */
	@Override
	public void paint(Graphics graphics) 
	{
		Graphics g;
		
		g = graphics.create();
		
		try
		{
			if (g instanceof Graphics2D)
			{
				((Graphics2D) g).setRenderingHint(
						RenderingHints.KEY_ANTIALIASING, 
						RenderingHints.VALUE_ANTIALIAS_ON); 
			}
            
		    super.paint(g);
		    paintOverlay(g);
		    
		} finally 
		{
		    g.dispose();
		}
	}

	/**
	 * Paints the overlay with the specified alpha. This method is called by
	 * {@link #paint(java.awt.Graphics)} to paint the the translucent area that
	 * this component implements.  In derived classes you can override this
	 * method and paint any shape you wish, using the
	 * {@link #applyAlpha(java.awt.Color) alpha color}.
	 * This method is called by {@link #paint(java.awt.Graphics)} after
	 * the default painting of the component has been done.
	 * 
	 * @param g a graphics object to paint with
	 */
	protected void paintOverlay(Graphics g)
	{
	}
}
