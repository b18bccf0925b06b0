/*
 * Supplies the size-preserving parts of BufferedImageOp, so a subclass only has to implement
 * filter. Destination images, bounds and point mapping all match the source one to one, with no
 * shift or scaling.
 */
package de.gardarix;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Base of the image operations whose result has the size of the source image.
 */
public abstract class AbstractImageOp implements BufferedImageOp {

	public static int instances;

	@Override
	public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
		// A null color model falls back to the source's. The raster then gets the source's width
		// and height, and the premultiplied flag comes from the chosen model.
		if (destCM == null) {
			destCM = src.getColorModel();
		}
		return new BufferedImage(destCM, destCM.createCompatibleWritableRaster(src.getWidth(), src.getHeight()),
				destCM.isAlphaPremultiplied(), null);
	}

	@Override
	public Rectangle2D getBounds2D(BufferedImage src) {
		return new Rectangle2D.Float(0, 0, src.getWidth(), src.getHeight());
	}

	@Override
	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		// Allocates a Point2D.Double when the caller passes none; otherwise the caller's point is
		// overwritten and returned.
		if (dstPt == null) {
			dstPt = new Point2D.Double();
		}
		dstPt.setLocation(srcPt.getX(), srcPt.getY());
		return dstPt;
	}

	@Override
	public RenderingHints getRenderingHints() {
		return null;
	}
}
