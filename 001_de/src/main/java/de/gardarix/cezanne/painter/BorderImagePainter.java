package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ScaleManager;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.CloneFailure;
import de.gardarix.cezanne.util.Copyable;
import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.cezanne.util.log.LogEntry;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This {@link Painter} draws an {@link Image} onto the component background. The manner, in which the image is drawn, can be
 * controlled by the properties of the {@link ImagePaintConfig}. All aspects of this painter are set in the
 * {@link ImagePaintConfig}.
 * 
 * The image is provided by a {@link CezanneImage}, which is attached to the component while the image is loaded.
 */
public class BorderImagePainter extends BasePainter<ImagePaintConfig> implements Copyable<BorderImagePainter> {

	/** Serialization Version UID. */
	private static final long serialVersionUID = 1L;

	/** Encoded texts. */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/** logging */
	protected static final AbstractLogger LOG = AbstractLogger.getLogger(BorderImagePainter.class);

	// =================================================================================================================
	// instance data

	/** cached */
	protected transient Rectangle bounds;

	/** The name of this painter. Composed from the image path. */
	protected transient String logName;

	// =================================================================================================================
	// construction

	/**
	 * Create the painter with the given settings.
	 */
	public BorderImagePainter(ImagePaintConfig theSettings) {
		super(theSettings);
		init();
	}

	// =================================================================================================================
	// internal

	/**
	 * Decode an encoded text.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 47;
				break;
			case 2:
				mask = 101;
				break;
			case 3:
				mask = 2;
				break;
			default:
				mask = 10;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		init();
	}

	/**
	 * Initialize transients and meta data.
	 */
	protected void init() {
		bounds = new Rectangle();
		if (settings != null && settings.getImage() != null) {
			logName = STRINGS[2] + settings.getImage().getPath();
		}
	}

	// =================================================================================================================
	// lifecycle

	@Override
	public BorderImagePainter clone() {
		try {
			BorderImagePainter obj = (BorderImagePainter) super.clone();
			obj.bounds = (Rectangle) bounds.clone();
			obj.settings = settings.clone();

			return obj;
		} catch (CloneNotSupportedException e) {
			throw new CloneFailure(this, e);
		}
	}

	// =================================================================================================================
	// specific methods

	/**
	 * Load and return the {@link Image}.
	 * 
	 * @param provider
	 *            provides the image
	 * @return the image or null
	 */
	protected Image loadImage(ComponentStyle2<?> provider) {
		CezanneImage borderImage = settings.getImage();
		if (borderImage == null) {
			return null;
		}

		try {
			borderImage.attach(provider);
			Image image = borderImage.getImage();
			return image;
		} catch (Exception e) {
			LOG.warn(this, STRINGS[0], e);
		} finally {
			if (borderImage.isAttached()) {
				try {
					borderImage.detach();
				} catch (Exception e) {
					LOG.warn(this, STRINGS[1], e);
				}
			}
		}
		return null;
	}

	// =================================================================================================================
	// paint

	@Override
	public void doPaint(ComponentStyle2<?> provider, Graphics g, int x, int y, int width, int height) {
		LogEntry log = LOG.getChannel(this, logName);

		Image image = loadImage(provider);
		if (image == null) {
			log.end();
			return;
		}

		Rectangle rect = computeBounds(provider, x, y, width, height);
		if (rect.isEmpty()) {
			log.end();
			return;
		}

		if (settings.getPlacement() == Placement.CENTERED) {
			paintCentered(provider, g, rect);
			log.end();
			return;
		}

		if (settings.getPlacement() == Placement.WALLPAPER) {
			paintWallpaper(provider, g, rect);
			log.end();
			return;
		}

		Graphics2D g2d = null;
		RenderingHints hOld = null;
		Object hStyle = provider.getPainter().getRenderingHint();
		if (g instanceof Graphics2D && hStyle != null) {
			g2d = (Graphics2D) g;
			hOld = g2d.getRenderingHints();
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hStyle);
		}
		paintStretched(provider, g, rect);
		if (g2d != null) {
			g2d.setRenderingHints(hOld);
		}
		log.end();
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * Compute the actual bounds from the destination bounds, taking the {@link ImagePaintConfig#getContentInsets()} into
	 * consideration.
	 * 
	 * @param provider
	 *            provider the asking component
	 * @param x
	 *            the left margin
	 * @param y
	 *            the top margin
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @return the actual bounds
	 */
	protected Rectangle computeBounds(ComponentStyle2<?> provider, int x, int y, int width, int height) {
		bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;

		// shrink the bounds by the scaled content insets
		CezanneUtils.shrinkRectangle(bounds, provider.getAnimation().scaleInsets(settings.getContentInsets()));

		bounds.width = fitTiles(provider, bounds.width, settings.getColumnWidths());
		bounds.height = fitTiles(provider, bounds.height, settings.getRowHeights());

		return bounds;
	}

	/**
	 * Determine the number of allmost contiguous tiles that fit in the length.
	 * 
	 * @param provider
	 *            the component
	 * @param length
	 *            the length to fill
	 * @param tiles
	 *            the tile lengths (may be null)
	 * @return the adapted length
	 */
	protected int fitTiles(ComponentStyle2<?> provider, int length, int[] tiles) {
		if (tiles == null) {
			return length;
		}

		ScaleManager mgr = provider.getAnimation();

		int tileLenSum = 0;
		for (int tileSize : tiles) {
			tileLenSum += tileSize;
		}
		tileLenSum = mgr.scaleInt(tileLenSum);

		int remaining = (length / tileLenSum) * tileLenSum;
		for (int tileSize : tiles) {
			tileSize = mgr.scaleInt(tileSize);
			if (remaining + tileSize > length) {
				return remaining;
			}
			remaining += tileSize;
		}
		return remaining;
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * Paint the image centered.
	 * 
	 * @param provider
	 *            the bounds provider
	 * @param g
	 *            the graphics to paint to
	 * @param rect
	 *            destination bounds
	 */
	protected void paintCentered(ComponentStyle2<?> provider, Graphics g, Rectangle rect) {
		Image image = loadImage(provider);
		int w = image.getWidth(null);
		int h = image.getHeight(null);

		// if graphics clipping is set, shrink dest bounds to clipping
		Rectangle r = null;
		Shape clip = g.getClip();
		if (clip != null) {
			r = clip.getBounds();
			SwingUtilities.computeIntersection(rect.x, rect.y, rect.width, rect.height, r);
		} else {
			r = rect;
		}
		g.clipRect(r.x, r.y, r.width, r.height);
		g.drawImage(image, rect.x + (rect.width - w) / 2, rect.y + (rect.height - h) / 2, null);

		g.setClip(clip);
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * Paint the image as a wallpaper. The graphics may by clipped.
	 * 
	 * @param provider
	 *            the provider
	 * @param g
	 *            the graphics to paint to
	 * @param rect
	 *            destination bounds
	 */
	protected void paintWallpaper(ComponentStyle2<?> provider, Graphics g, Rectangle rect) {
		Image image = loadImage(provider);
		int w = image.getWidth(null);
		int h = image.getHeight(null);

		// if graphics clipping is set, shrink dest bounds to clipping
		Rectangle r = null;
		Shape clip = g.getClip();
		if (clip != null) {
			r = clip.getBounds();
			SwingUtilities.computeIntersection(rect.x, rect.y, rect.width, rect.height, r);
		} else {
			r = rect;
		}
		g.clipRect(r.x, r.y, r.width, r.height);

		// determine the window origin relative to the component
		int origX = 0;
		int origY = 0;
		try {
			JComponent comp = provider.getComponent();
			Window window = SwingUtilities.getWindowAncestor(comp);
			Point zero = SwingUtilities.convertPoint(window, new Point(), comp);
			origX = zero.x;
			origY = zero.y;
		} catch (Throwable thr) {
			// keep the origin at zero
		}
		int delta = 0;

		delta = (r.x - origX) / w * w;
		int left = origX + delta;

		delta = (r.y - origY) / h * h;
		int top = origY + delta;

		int cols = (r.x + r.width - left + w - 1) / w;
		int rows = (r.y + r.height - top + h - 1) / h;
		int yy = top;
		for (int row = 0; row < rows; ++row) {
			int xx = left;
			for (int column = 0; column < cols; ++column) {
				g.drawImage(image, xx, yy, null);
				xx += w;
			}
			yy += h;
		}
		g.setClip(clip);

		// flip the global render flag once paints have been counted
		if (Property.evalCount != 0) {
			PaintConfig.renderFlag = !PaintConfig.renderFlag;
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * Paint the image, stretched. The image is empanded to fill the bounds. If the resulting image is too small, one or more
	 * borders are painted so that the correct image proportions are kept.
	 * 
	 * @param provider
	 *            the bounds provider
	 * @param g
	 *            the graphics to paint to
	 * @param rect
	 *            destination bounds
	 */
	protected void paintStretched(ComponentStyle2<?> provider, Graphics g, Rectangle rect) {
		// nine-slice painting unless the center is drawn and the slice insets match the border insets
		if (!drawsCenter() || settings.getSliceInsets() != null && !settings.getSliceInsets().equals(settings.getBorderInsets())) {
			paintNineSlice(provider, g, rect);
			return;
		}

		Image image = loadImage(provider);
		int w = image.getWidth(null);
		int h = image.getHeight(null);

		if (w == rect.width && h == rect.height) {
			g.drawImage(image, rect.x, rect.y, null);
			return;
		}

		if (h == rect.height) {
			paintHorizontalEdges(provider, g, rect);
			return;
		}

		if (w == rect.width) {
			paintVerticalEdges(provider, g, rect);
			return;
		}

		paintNineSlice(provider, g, rect);
	}

	/**
	 * Paint the image, stretched. The image is empanded to fill the bounds.
	 * 
	 * @param provider
	 *            the bounds provider
	 * @param g
	 *            the graphics to paint to
	 * @param rect
	 *            destination bounds
	 */
	protected void paintNineSlice(ComponentStyle2<?> provider, Graphics g, Rectangle rect) {
		Image image = loadImage(provider);
		ScaleManager mgr = provider.getAnimation();
		Insets bInsets = settings.getBorderInsets();
		Insets sInsets = mgr.scaleInsets(settings.getSliceInsets());
		if (sInsets == null) {
			sInsets = mgr.scaleInsets(bInsets);
		}
		sInsets = fitInsets(sInsets, rect);
		int w = image.getWidth(null);
		int h = image.getHeight(null);

		final boolean horizontalClipping = settings.isEdgeRepeating();
		final boolean verticalClipping = settings.isCenterRepeating();

		// upper left corner
		if (bInsets.left > 0 && bInsets.top > 0 && sInsets.left > 0 && sInsets.top > 0) {
			g.drawImage(image, rect.x, rect.y, rect.x + sInsets.left, rect.y + sInsets.top, 0, 0, bInsets.left, bInsets.top,
					null);
		}

		// upper edge
		if (bInsets.top > 0 && sInsets.top > 0) {
			drawTiledRegion(image, g, rect.x + sInsets.left, rect.y, rect.x + rect.width - sInsets.right, rect.y + sInsets.top,
					bInsets.left, 0, w - bInsets.right, bInsets.top, horizontalClipping, true);
		}

		// upper right corner
		if (bInsets.right > 0 && bInsets.top > 0 && sInsets.right > 0 && sInsets.top > 0) {
			g.drawImage(image, rect.x + rect.width - sInsets.right, rect.y, rect.x + rect.width, rect.y + sInsets.top, w
					- bInsets.right, 0, w, bInsets.top, null);
		}

		// right edge
		if (bInsets.right > 0 && sInsets.right > 0) {
			drawTiledRegion(image, g, rect.x + rect.width - sInsets.right, rect.y + sInsets.top, rect.x + rect.width, rect.y
					+ rect.height - sInsets.bottom, w - bInsets.right, bInsets.top, w, h - bInsets.bottom, true, verticalClipping);
		}

		// bottom right corner
		if (bInsets.right > 0 && bInsets.bottom > 0 && sInsets.right > 0 && sInsets.bottom > 0) {
			g.drawImage(image, rect.x + rect.width - sInsets.right, rect.y + rect.height - sInsets.bottom, rect.x + rect.width,
					rect.y + rect.height, w - bInsets.right, h - bInsets.bottom, w, h, null);
		}

		// bottom edge
		if (bInsets.bottom > 0 && sInsets.bottom > 0) {
			drawTiledRegion(image, g, rect.x + sInsets.left, rect.y + rect.height - sInsets.bottom, rect.x + rect.width
					- sInsets.right, rect.y + rect.height, bInsets.left, h - bInsets.bottom, w - bInsets.right, h, horizontalClipping,
					true);

		}
		// bottom left corner
		if (bInsets.left > 0 && bInsets.bottom > 0 && sInsets.left > 0 && sInsets.bottom > 0) {
			g.drawImage(image, rect.x, rect.y + rect.height - sInsets.bottom, rect.x + sInsets.left, rect.y + rect.height, 0, h
					- bInsets.bottom, bInsets.left, h, null);
		}

		// left edge
		if (bInsets.left > 0 && sInsets.left > 0) {
			drawTiledRegion(image, g, rect.x, rect.y + sInsets.top, rect.x + sInsets.left, rect.y + rect.height - sInsets.bottom,
					0, bInsets.top, bInsets.left, h - bInsets.bottom, true, verticalClipping);
		}

		// center
		if (drawsCenter()) {
			drawTiledRegion(image, g, rect.x + sInsets.left, rect.y + sInsets.top, rect.x + rect.width - sInsets.right, rect.y
					+ rect.height - sInsets.bottom, bInsets.left, bInsets.top, w - bInsets.right, h - bInsets.bottom,
					horizontalClipping, verticalClipping);
		}

		// stats
		if (PaintConfig.renderFlag) {
			++Property.evalCount;
		}
	}

	/**
	 * Paint the image with its left and right edges; the middle part is repeated or stretched horizontally.
	 * 
	 * @param provider
	 *            the bounds provider
	 * @param g
	 *            the graphics to paint to
	 * @param rect
	 *            destination bounds
	 */
	protected void paintHorizontalEdges(ComponentStyle2<?> provider, Graphics g, Rectangle rect) {
		Image image = loadImage(provider);
		Insets insets = fitInsets(settings.getBorderInsets(), rect);
		int w = image.getWidth(null);
		int h = image.getHeight(null);

		if (insets.left > 0) {
			g.drawImage(image, rect.x, rect.y, rect.x + insets.left, rect.y + rect.height, 0, 0, insets.left, h, null);
		}

		if (insets.right > 0) {
			g.drawImage(image, rect.x + rect.width - insets.right, rect.y, rect.x + rect.width, rect.y + rect.height, w
					- insets.right, 0, w, h, null);
		}

		// draw the repeating edge
		drawTiledRegion(image, g, rect.x + insets.left, rect.y, rect.x + rect.width - insets.right, rect.y + rect.height,
				insets.left, 0, w - insets.right, h, settings.isEdgeRepeating(), false);
	}

	/**
	 * Paint the image with its top and bottom edges; the middle part is repeated or stretched vertically.
	 * 
	 * @param provider
	 *            the bounds provider
	 * @param g
	 *            the graphics to paint to
	 * @param rect
	 *            destination bounds
	 */
	protected void paintVerticalEdges(ComponentStyle2<?> provider, Graphics g, Rectangle rect) {
		Image image = loadImage(provider);
		Insets insets = fitInsets(settings.getBorderInsets(), rect);
		int w = image.getWidth(null);
		int h = image.getHeight(null);

		if (insets.top > 0) {
			g.drawImage(image, rect.x, rect.y, rect.x + rect.width, rect.y + insets.top, 0, 0, w, insets.top, null);
		}

		if (insets.bottom > 0) {
			g.drawImage(image, rect.x, rect.y + rect.height - insets.bottom, rect.x + rect.width, rect.y + rect.height, 0, h
					- insets.bottom, w, h, null);
		}

		// draw the repeating edge
		drawTiledRegion(image, g, rect.x, rect.y + insets.top, rect.x + rect.width, rect.y + rect.height - insets.bottom, 0,
				insets.top, w, h - insets.bottom, false, settings.isCenterRepeating());
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * Return true, if the center area should be filled.
	 * 
	 * @return true or false
	 */
	protected boolean drawsCenter() {
		Boolean opaque = settings.getOpaque();
		if (opaque != null) {
			return opaque;
		}
		return true;
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * Draw a single region from the source image.
	 * 
	 * @param image
	 *            the image from which to copy region
	 * @param graphics
	 *            the gfx to paint to
	 * @param dx0
	 * @param dy0
	 *            the target rectangle top left corner
	 * @param dx1
	 * @param dy1
	 *            the target rectangle bottom right corner
	 * @param sx0
	 * @param sy0
	 *            the source rectangle top left corner
	 * @param sx1
	 * @param sy1
	 *            the source rectangle bottom right corner
	 * @param areaX
	 *            true to stretch the region horizontally instead of repeating it
	 * @param areaY
	 *            true to stretch the region vertically instead of repeating it
	 */
	protected void drawTiledRegion(Image image, Graphics graphics, int dx0, int dy0, int dx1, int dy1, int sx0, int sy0, int sx1,
			int sy1, boolean areaX, boolean areaY) {

		if (sx0 >= sx1 || sy0 >= sy1) {
			return;
		}

		if (dx0 >= dx1 || dy0 >= dy1) {
			return;
		}

		// draw the whole region stretched
		if (areaX && areaY) {
			graphics.drawImage(image, dx0, dy0, dx1, dy1, sx0, sy0, sx1, sy1, null);
			return;
		}

		// draw horizontal lines
		if (areaX) {
			int sliceHeight = sy1 - sy0;
			for (int y = dy0; y < dy1;) {
				int height = Math.min(sliceHeight, dy1 - y);

				graphics.drawImage(image, dx0, y, dx1, y + height, sx0, sy0, sx1, sy0 + height, null);
				y += height;
			}
			return;
		}

		// draw vertical lines
		if (areaY) {
			int sliceWidth = sx1 - sx0;
			for (int x = dx0; x < dx1;) {
				int width = Math.min(sliceWidth, dx1 - x);

				graphics.drawImage(image, x, dy0, x + width, dy1, sx0, sy0, sx0 + width, sy1, null);
				x += width;
			}
			return;
		}

		// paint the area
		int sliceWidth = sx1 - sx0;
		int sliceHeight = sy1 - sy0;
		for (int y = dy0; y < dy1;) {
			int height = Math.min(sliceHeight, dy1 - y);
			for (int x = dx0; x < dx1;) {
				int width = Math.min(sliceWidth, dx1 - x);

				graphics.drawImage(image, x, y, x + width, y + height, sx0, sy0, sx0 + width, sy0 + height, null);
				x += width;
			}
			y += height;
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * Re-create the insets so, that the sum of insets.left and insets.right is lower or equal the rect.width and same with
	 * top and bottom. The resulting insets are proportionally smaller then the ones provided.
	 * 
	 * @param insets
	 *            the scaled border insets
	 * @param rect
	 *            the bounds for the insets
	 * @return the fitted insets
	 */
	protected Insets fitInsets(Insets insets, Rectangle rect) {
		int iw = insets.left + insets.right;
		int ih = insets.top + insets.bottom;
		if (iw <= rect.width && ih <= rect.height) {
			return insets;
		}

		Insets sInsets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
		if (iw > rect.width) {
			sInsets.left = (2 * sInsets.left * rect.width / iw + 1) / 2;
			sInsets.right = rect.width - sInsets.left;
		}
		if (ih > rect.height) {
			sInsets.top = (2 * sInsets.top * rect.height / ih + 1) / 2;
			sInsets.bottom = rect.height - sInsets.top;
		}
		return sInsets;
	}
}
