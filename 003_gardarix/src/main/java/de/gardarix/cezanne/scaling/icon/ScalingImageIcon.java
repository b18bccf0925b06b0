package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImagePurpose;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.ImageIcon;

/**
 * Basic class for scaling icons that paint an image
 * loaded for the current scale in the paintIcon method.
 * <br/>
 * Subclasses need to implement the {@link #loadImage(ImageType)}
 * method to deliver the real scaled image to paint.
 */
@CodeGroup("cezanne-core")
public abstract class ScalingImageIcon
	extends ImageIcon
	implements ScalingIcon
{
	// ================================ ATTRIBUTES ================================
	
	private static final long serialVersionUID = 1L;
	
	// non final --> correct null-handling after de-serialization!
	protected transient ScalingState state = new ScalingState();
	

	// ================================ METHODS ================================

	/**
	 * Used for serialisation. Makes sure that all transient
	 * attributes are in a well-defined "unset" state.
	 */
	private void readObject(ObjectInputStream in)
		throws ClassNotFoundException, IOException
	{
		in.defaultReadObject();
		
		if (this.state == null)
			this.state = new ScalingState();
	}

	@Override
	public int getIconWidth()
	{
		int width = Math.round(this.state.getScale()*getBaseWidth());
		this.state.reset();
		return width;
	}

	@Override
	public int getIconHeight()
	{
		int height = Math.round(this.state.getScale()*getBaseHeight());
		this.state.reset();
		return height;
	}

	@Override
	public synchronized void paintIcon(
								Component c,
								Graphics g,
								int x,
								int y)
	{
		try
		{
			this.state.setComponent(c);
			this.state.setGraphics(g);
			
			final Image image = loadImage(ImagePurpose.Icon.getType());
			
			if (image != null)
				paintScaledImage(g, x, y, image);
		}
		finally
		{
			this.state.reset();
		}
	}
	
	protected void paintScaledImage(Graphics g, int x, int y, Image image)
	{
		try
		{
			ImageObserver observer = this.getImageObserver();
			if (observer == null)
				observer = this.state.getComponent();
			
			final CezanneImageUtil imgUtil = this.state.getImageUtil();
			imgUtil.checkImage(image);
			imgUtil.drawImage(
								g,
								image,
								x,
								y,
								observer,
								false);
		}
		catch (ImageContentsLostException ex)
		{
			final Component comp = this.state.getComponent();
			if (comp != null)
				comp.repaint();
		}
	}
	
	@Override
	public Image getImage()
	{
		final Image image = loadImage(ImagePurpose.Export.getType());
		this.state.reset();
		return image;
	}

	/**
	 * Returns the base width of this
	 * icon without any scaling applied.
	 * 
	 * @return the base-width
	 */
	protected abstract int getBaseWidth();
	
	/**
	 * Returns the base height of this
	 * icon without any scaling applied.
	 * 
	 * @return the base-height
	 */
	protected abstract int getBaseHeight();
	
	/**
	 * Loads an image for the given type
	 * in the current scale.
	 * 
	 * @param type the needed image type
	 * @return the image instance
	 */
	protected abstract Image loadImage(ImageType type);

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

	/**
	 * @return The scaling of the component the icon is painted for.
	 */
	protected de.gardarix.cezanne.scaling.CezanneScaling getScaling()
	{
		return de.gardarix.cezanne.scaling.CezanneScaling.getContextScaling(this.state.getComponent());
	}
}
