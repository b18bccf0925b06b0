package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.awt.image.VolatileImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Image helpers of the look and feel: creating, converting, drawing and scaling images and icons.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneImageUtil {

	/**
	 * MediaTracker needs a component. This empty one serves every image and is never shown.
	 */
	protected static final Component TRACKER_COMPONENT = new Component() {
		private static final long serialVersionUID = 1L;
	};

	/**
	 * Returns the image util of the context's look and feel, or a new one.
	 */
	public static CezanneImageUtil get(CezanneContext<?> context) {
		CezanneLookAndFeel laf = context != null ? context.getLookAndFeel() : CezanneUtil.getCezanneLookAndFeel(null);
		CezanneImageUtil util = laf != null ? laf.getImageUtil() : null;
		// Never returns null. Without a look and feel util, a new instance is made on each call.
		return util != null ? util : new CezanneImageUtil();
	}

	// --- creating

	public Image createImage(ImageProducer producer) {
		return createToolkitImage(producer);
	}

	public Image createToolkitImage(ImageProducer producer) {
		Image image = Toolkit.getDefaultToolkit().createImage(producer);
		// Toolkit images load in the background, so waiting makes their width and height known to
		// callers.
		waitForImage(image);
		return image;
	}

	/**
	 * Creates a writable image of the given type (a buffered ARGB image for {@link ImageType#TOOLKIT}).
	 */
	public Image createImage(int width, int height, ImageType type, GraphicsConfiguration gc) {
		ImageType t = ImageType.getRecommendedWritableOutputType(type, ImageType.BUFFERED_INT_ARGB);
		// Sizes below 1 become 1, since BufferedImage rejects empty sizes.
		return new BufferedImage(Math.max(1, width), Math.max(1, height), t.getBufferedImageType());
	}

	/**
	 * Creates a buffer image: of the given type if it is writable, otherwise compatible with the graphics
	 * configuration with the given {@link Transparency}.
	 */
	public Image createImage(int width, int height, ImageType type, GraphicsConfiguration gc, int transparency) {
		if (type != null && type.isWritable()) {
			return createImage(width, height, type, gc);
		}
		return createImage(width, height, transparency, gc);
	}

	public Image createImage(int width, int height, ImageType type, CezanneContext<?> context) {
		return createImage(width, height, type, context == null ? null : context.getGraphicsConfig());
	}

	/**
	 * Creates a compatible image with the given {@link Transparency}.
	 */
	public Image createImage(int width, int height, int transparency, GraphicsConfiguration gc) {
		width = Math.max(1, width);
		height = Math.max(1, height);
		// When headless there is no screen configuration, so a plain buffered image is made, and
		// BITMASK then also gets an ARGB image.
		if (gc == null && !GraphicsEnvironment.isHeadless()) {
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		}
		if (gc != null) {
			return gc.createCompatibleImage(width, height, transparency);
		}
		return new BufferedImage(width, height, transparency == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB
				: BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Creates an image compatible with the graphics configuration of the context's component.
	 */
	public BufferedImage createCompatibleBufferedImage(CezanneContext<?> context, int width, int height,
			int transparency) {
		GraphicsConfiguration gc = context == null ? null : context.getGraphicsConfig();
		width = Math.max(1, width);
		height = Math.max(1, height);
		// Unlike the overload above, no default screen is looked up when the context gives no
		// configuration.
		if (gc != null) {
			return gc.createCompatibleImage(width, height, transparency);
		}
		return new BufferedImage(width, height, transparency == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB
				: BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Returns the part of an image cache key that depends on how images are rendered for the context: its scale.
	 */
	public Object getKey(CezanneContext<?> context) {
		CezanneScaling scaling = context == null ? null : context.getScaling();
		// Images at scale 1.5 and at scale 2 get different keys, and no scaling counts as 1.
		return Float.valueOf(scaling == null ? 1f : scaling.getScaleFactor());
	}

	public Image createBufferedImage(int width, int height, int[] pixels, ImageType type, GraphicsConfiguration gc) {
		return createPixelImage(width, height, pixels, type, gc);
	}

	/**
	 * Creates an image of the given type from ARGB pixels.
	 */
	public Image createPixelImage(int width, int height, int[] pixels, ImageType type, GraphicsConfiguration gc) {
		// pixels must hold at least width * height values, read row by row with a stride of width.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		return getImage(image, type, gc);
	}

	public Image loadImage(URL url) {
		if (url == null) {
			return null;
		}
		Image image = Toolkit.getDefaultToolkit().createImage(url);
		waitForImage(image);
		return image;
	}

	// --- converting

	/**
	 * Waits until the image is loaded completely.
	 *
	 * @throws ImageContentsLostException if the image is a volatile image whose contents are lost
	 */
	public void checkImage(Image image) throws ImageContentsLostException {
		// A lost volatile image is reported before any waiting, since its contents must be
		// rendered anew.
		if (image instanceof VolatileImage && ((VolatileImage) image).contentsLost()) {
			throw new ImageContentsLostException(image);
		}
		waitForImage(image);
	}

	/**
	 * Waits until the image is loaded completely.
	 */
	protected void waitForImage(Image image) {
		// Buffered and volatile images are always complete, so only toolkit images are waited for.
		if (image == null || image instanceof BufferedImage || image instanceof VolatileImage) {
			return;
		}
		MediaTracker tracker = new MediaTracker(TRACKER_COMPONENT);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			// After an interrupt the flag is restored, and the image may still be incomplete.
			Thread.currentThread().interrupt();
		}
		tracker.removeImage(image, 0);
	}

	public ImageType getFormat(Image image) {
		if (image instanceof BufferedImage) {
			switch (((BufferedImage) image).getType()) {
			case BufferedImage.TYPE_INT_RGB:
				return ImageType.BUFFERED_INT_RGB;
			case BufferedImage.TYPE_INT_ARGB_PRE:
				return ImageType.BUFFERED_INT_ARGB_PRE;
			default:
				return ImageType.BUFFERED_INT_ARGB;
			}
		}
		return ImageType.TOOLKIT;
	}

	public int getTransparency(Image image) {
		if (image instanceof Transparency) {
			return ((Transparency) image).getTransparency();
		}
		// Images that do not report their transparency are taken as translucent, the most general
		// case.
		return Transparency.TRANSLUCENT;
	}

	/**
	 * Returns the image in the given type, converting it if needed.
	 */
	public Image getImage(Image image, ImageType type, GraphicsConfiguration gc) {
		// A TOOLKIT request or a matching format returns the same instance, not a copy.
		if (image == null || type == null || type == ImageType.TOOLKIT || getFormat(image) == type) {
			return image;
		}
		waitForImage(image);
		// A width or height that is still unknown (-1) gives a side of 1 pixel.
		BufferedImage result = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
				type.getBufferedImageType());
		Graphics g = result.getGraphics();
		try {
			g.drawImage(image, 0, 0, null);
		} finally {
			g.dispose();
		}
		return result;
	}

	/**
	 * Like {@link #getImage(Image, ImageType, GraphicsConfiguration)}, but gives the image unchanged if it cannot
	 * be converted.
	 */
	public Image getImageSafe(Image image, ImageType type, GraphicsConfiguration gc) {
		try {
			return getImage(image, type, gc);
		} catch (RuntimeException e) {
			return image;
		}
	}

	public int[] getPixels(Image image) {
		waitForImage(image);
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (image instanceof BufferedImage) {
			return ((BufferedImage) image).getRGB(0, 0, w, h, null, 0, w);
		}
		int[] pixels = new int[w * h];
		// After an interrupt the array may be only partly filled.
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return pixels;
	}

	/**
	 * Makes all pixels of the image transparent.
	 */
	public void clearImage(Image image) {
		Graphics g = image.getGraphics();
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			// Clear sets every pixel to 0, alpha included, whatever the color. Without Graphics2D
			// the image stays as it was.
			g2.setComposite(AlphaComposite.Clear);
			g2.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
		}
		g.dispose();
	}

	public GraphicsConfiguration getGraphicsConfiguration(Graphics graphics) {
		if (graphics instanceof Graphics2D) {
			return ((Graphics2D) graphics).getDeviceConfiguration();
		}
		return null;
	}

	public int toGrayScale(int rgb) {
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		// The weights are 30, 59 and 11 percent, and alpha is kept. 0x80FF0000 gives 255 * 30 /
		// 100 = 76, so the result is 0x804C4C4C.
		int gray = (r * 30 + g * 59 + b * 11) / 100;
		return (rgb & 0xff000000) | (gray << 16) | (gray << 8) | gray;
	}

	/**
	 * Draws the overlay image over the base image.
	 */
	public void overlay(Image base, Image overlay) {
		if (base == null || overlay == null) {
			return;
		}
		waitForImage(overlay);
		// base must be an off-screen image for getGraphics to work. The overlay is drawn at 0,0
		// without scaling.
		Graphics g = base.getGraphics();
		try {
			g.drawImage(overlay, 0, 0, null);
		} finally {
			g.dispose();
		}
	}

	// --- drawing

	public boolean drawImage(Graphics g, Image image, int x, int y, ImageObserver observer, boolean smooth) {
		setQuality(g, smooth);
		return g.drawImage(image, x, y, observer);
	}

	public boolean drawImage(Graphics g, Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
			int sy2, ImageObserver observer, boolean smooth) {
		setQuality(g, smooth);
		return g.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	protected void setQuality(Graphics g, boolean smooth) {
		// The hint stays set on the caller's graphics. Without smooth, the current hint is left as
		// it is.
		if (smooth && g instanceof Graphics2D) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		}
	}

	// --- scaling

	/**
	 * Scales the image to the given size; the filter (if any) is applied to the result and the color (if any) tints
	 * it.
	 */
	public ScaledImage scaleImage(ScaledImage base, Dimension size, boolean smooth, Color color,
			CezanneImageFilter filter, ImageType type, GraphicsConfiguration gc) throws ImageContentsLostException {
		// base and size must not be null.
		Image source = base.getImage();
		waitForImage(source);
		Image result = createImage(size.width, size.height, type, gc);
		Graphics g = result.getGraphics();
		try {
			setQuality(g, smooth);
			g.drawImage(source, 0, 0, size.width, size.height, null);
			if (color != null && g instanceof Graphics2D) {
				((Graphics2D) g).setComposite(AlphaComposite.SrcAtop);
				g.setColor(color);
				g.fillRect(0, 0, size.width, size.height);
			}
		} finally {
			g.dispose();
		}
		// The scale grows with the width: base scale 1, 16 pixels wide, drawn 32 wide gives 2.
		float scale = base.getImage() == null || source.getWidth(null) <= 0 ? 1f : base.getScale() * size.width
				/ source.getWidth(null);
		ScaledImage scaled = new ScaledImage(result, scale);
		if (filter != null) {
			scaled = filter.filterImage(null, type, null, scaled, null, null);
		}
		return scaled;
	}

	/**
	 * Returns the icon scaled to the scaling of the context.
	 */
	public Icon scaleIcon(CezanneContext<?> context, Icon icon) {
		// Only ImageIcons are scaled. Other icons, and any icon without a context, pass unchanged.
		if (!(icon instanceof ImageIcon) || context == null) {
			return icon;
		}
		CezanneScaling scaling = context.getScaling();
		if (scaling == null || scaling.isIdentity()) {
			return icon;
		}
		ImageIcon imageIcon = (ImageIcon) icon;
		int w = scaling.scaleValue(icon.getIconWidth(), 1);
		int h = scaling.scaleValue(icon.getIconHeight(), 2);
		// A size that scales to zero or less keeps the original icon.
		if (w <= 0 || h <= 0) {
			return icon;
		}
		return new ImageIcon(imageIcon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}

	/**
	 * Returns the icon to paint in the context (scaled), or <code>null</code> for no icon.
	 */
	public Icon resolveIcon(CezanneContext<?> context, Icon icon) {
		// A null icon stays null without consulting the context.
		return icon == null ? null : scaleIcon(context, icon);
	}
}
