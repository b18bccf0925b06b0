package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.util.log.AbstractLogger;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class CezanneImageTools
{
	// -- Class properties ---------------------------------------------------------------------------

	protected static final AbstractLogger LOG = AbstractLogger.getLogger(CezanneImageTools.class);
	
	// -- Public Image Tools -------------------------------------------------------------------------	
	
	/**
	 * Return an image for the given icon. If the icon is already an image icon, the image is returned.
	 * Otherwise this method creates a new image, paints the icon on it and returns the result. The
	 * image is created using the system's default graphics configuration. So if you plan to render it
	 * into a different destination image use {@link #createCompatibleImage(GraphicsConfiguration, int,
	 * int, int)} to create a target image and {@link #paintImage(BufferedImage, Image)} to produce it.
	 */
	public Image toImage(final Icon icon) {
		if ( icon == null ) return null;
		if ( icon instanceof ImageIcon ) return ((ImageIcon)icon).getImage();
		final BufferedImage image = createCompatibleImage(defaultConfiguration(), icon.getIconWidth(), icon.getIconHeight(), Transparency.TRANSLUCENT);
		final Graphics g = image.getGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return image;
	}
	
	/**
	 * Return an icon fitting into the specified bounds. The icon is proportionally scaled. The scaling
	 * algorithm is defined by the given {@link Image} hint constants.
	 */
	public Icon fitIcon(final Icon icon, final int maxWidth, final int maxHeight, final int hints) {
		if ( icon == null ) return null;
		final Dimension dim = fitDimensions(icon.getIconWidth(), icon.getIconHeight(), maxWidth, maxHeight);
		return scaleIcon(icon, dim.width, dim.height, hints);
	}

	/**
	 * Compute the scaled dimension of the given <code>width</code> and <code>height</code>, scaled
	 * to fit into the given <code>maxWidth</code> and <code>maxHeight</code>.
	 */
	public Dimension fitDimensions(final int width, final int height, final int maxWidth, final int maxHeight) {
		final float zoom = Math.min(maxWidth / (float)width, maxHeight / (float)height);
		return new Dimension(Math.round(width * zoom), Math.round(height * zoom));
	}

	/**
	 * Return a scaled instance of the given icon. The icon is converted into an image with {@link
	 * #toImage(Icon)} and then scaled using <code>Image.getScaledInstance()</code>. The scaling
	 * algorithm is defined by the given hint constants, for example {@link Image#SCALE_AREA_AVERAGING}
	 * or <code>Image.SCALE_FAST</code>.
	 */
	public Icon scaleIcon(final Icon icon, final int width, final int height, final int hints) {
		if ( icon == null ) return null;
		final Image image = scaleImage(toImage(icon), width, height, hints);
		if ( image == null ) return null;
		return new ImageIcon(image);
	}

	/**
	 * Return a new scaled instance of the <code>image</code>. See {@link #scaleIcon(Icon, int, int,
	 * int)} for a description of the <code>width</code>, <code>height</code> and <code>hints</code>
	 * parameters.
	 */
	public Image scaleImage(final Image image, final int width, final int height, final int hints) {
		if ( image == null ) return null;
		return image.getScaledInstance(width, height, hints);
	}

	/**
	 * Create a (compatible) image of the given size for the component of the given style. The method
	 * is a version of {@link #createCompatibleImage(GraphicsConfiguration, int, int, int)} that
	 * resolves the style's component (the component that will display the image) to determine the
	 * platform dependent parameters for the image buffer.
	 */
	public BufferedImage createImage(final ComponentStyle2<?> style, final int width, final int height, final int transparency) {
		return createCompatibleImage(configurationOf(style), width, height, transparency);
	}

	/**
	 * Create a (compatible) image with the given size and configuration. If <code>configuration</code>
	 * is <code>null</code> the system's default configuration is used.
	 */
	public BufferedImage createCompatibleImage(GraphicsConfiguration configuration, final int width, final int height, final int transparency) {
		if ( configuration == null ) configuration = defaultConfiguration();
		return configuration.createCompatibleImage(width, height, transparency);
	}

	/** Return the graphics configuration, the given style's component is shown in. */
	public GraphicsConfiguration configurationOf(final ComponentStyle2<?> style) {
		if ( style != null ) {
			final JComponent comp = style.getComponent();
			if ( comp != null ) return comp.getGraphicsConfiguration();
		}
		return defaultConfiguration();
	}

	/** Return the graphics configuration of the system's default screen. */
	public GraphicsConfiguration defaultConfiguration() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	/** Paint (copy) an image to a buffered image. */
	public void paintImage(final BufferedImage target, final Image source) {
		if ( source == null ) return;
		final Graphics g = target.getGraphics();
		g.drawImage(source, 0, 0, null);
		g.dispose();
	}

	/** Return an image for the given url; a warning is logged if it could not be loaded completely. */
	public Image loadImage(final URL url) {
		if ( url == null ) return null;
		final ImageIcon icon = new ImageIcon(url);
		if ( icon.getImageLoadStatus() != MediaTracker.COMPLETE ) LOG.warn(null, MESSAGES[0]+url+MESSAGES[1]);
		return icon.getImage();
	}
	
	/**
	 * Blend the <code>front</code> and the <code>back</code> image into the given graphics. The area
	 * of <code>width</code> x <code>height</code> is first replaced by yellow with the alpha
	 * <code>toggle</code>. Then <code>back</code> is drawn over it and <code>front</code> is drawn
	 * into the painted shape with {@link AlphaComposite#SrcIn}. Finally <code>back</code> is drawn
	 * again with the alpha <code>1 - toggle</code>.
	 */
	public void blendImages(final Image front, final Image back, final Graphics2D g, final int width, final int height, final float toggle) {
		// -- fill background
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, toggle));
		g.setColor(Color.YELLOW);
		g.fillRect(0, 0, width, height);
		// -- draw back image
		g.setComposite(AlphaComposite.SrcOver);
		g.drawImage(back, 0, 0, null);
		// -- draw front image
		g.setComposite(AlphaComposite.SrcIn);
		g.drawImage(front, 0, 0, null);
		// -- draw back image with alpha 1 - toggle
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - toggle));
		g.drawImage(back, 0, 0, null);
	}
	
	// -- Static properties --------------------------------------------------------------------------
	
	private static final String[] MESSAGES = decode(new String[] { "", "" });

	/** Unmask the XOR-masked message literals. */
	private static String[] decode(final String[] masked) {
		final String[] result = new String[masked.length];
		for ( int i = 0; i < masked.length; i++ ) {
			final char[] chars = masked[i].toCharArray();
			for ( int c = 0; c < chars.length; c++ ) {
				final int mask;
				switch ( c % 5 ) {
					case 0: mask = 20; break;
					case 1: mask = 122; break;
					case 2: mask = 117; break;
					case 3: mask = 76; break;
					default: mask = 14; break;
				}
				chars[c] ^= mask;
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
}
