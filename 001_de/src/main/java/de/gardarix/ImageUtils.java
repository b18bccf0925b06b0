/*
 * Image helpers built on AWT. waitForImage blocks on a shared MediaTracker until a toolkit image
 * has loaded, and the other routines call it before they read sizes or pixels. getTransparencyType
 * reads every pixel's alpha to pick OPAQUE, BITMASK or TRANSLUCENT, and copyToBuffered uses that
 * type to create a screen-compatible image. The drawing helpers paint one image into another at
 * the origin, optionally clearing the target first, and the remaining helpers tint images or turn
 * icons into images.
 */
package de.gardarix;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.awt.image.VolatileImage;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JLabel;

import unnamed.Log;

public class ImageUtils {
    /**
     * Three log texts: index 0 is logged when waitForImage is interrupted, and indexes 1 and 2
     * when getTransparencyType is interrupted or its pixel grab aborts.
     */
    private static final String[] warningMessages;

    static {
        // decode the obfuscated constants
        String[] strings = new String[3];
        String[] encoded = {"", "", ""};
        for(int stringIndex = 0; stringIndex < strings.length; stringIndex++) {
            char[] chars = encoded[stringIndex].toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int key;
                switch(index % 5) {
                    case 0: key = 66; break;
                    case 1: key = 127; break;
                    case 2: key = 97; break;
                    case 3: key = 49; break;
                    default: key = 88; break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            strings[stringIndex] = new java.lang.String(chars).intern();
        }
        warningMessages = strings;
    }

    /**
     * One MediaTracker shared by all callers; the Canvas only supplies the component its
     * constructor needs, and every wait synchronizes on it, so image loads are awaited one at a
     * time.
     */
    protected static MediaTracker tracker = new MediaTracker(new Canvas());
    protected static int nextTrackerId = 0;

    /**
     * Returns a fresh id starting at 1, under the tracker lock so concurrent callers never get the
     * same id.
     */
    protected static int nextTrackerId() {
        synchronized(tracker) {
            return ++nextTrackerId;
        }
    }

    /**
     * BufferedImage and VolatileImage already hold pixels, so only toolkit images are waited on.
     */
    public static void waitForImage(Image image) {
        if(image instanceof BufferedImage) {
            // buffered image is ready immediately
        }
        else if(image instanceof VolatileImage) {
            // volatile image is ready immediately
        }
        else {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Sizes of -1 ask for the status at natural size, and the null observer means no
            // callbacks.
            int status = toolkit.checkImage(image, -1, -1, null);
            // Waits only if neither a full frame nor all bits are there yet; an animated image
            // with FRAMEBITS set returns at once.
            if((status & ImageObserver.FRAMEBITS) == 0 && (status & ImageObserver.ALLBITS) == 0) {

                synchronized (tracker) {
                    int id = nextTrackerId();
                    tracker.addImage(image, id);
                    try {
                        // A timeout of 0 waits without limit for this id.
                        tracker.waitForID(id, 0);
                    }
                    catch(InterruptedException ie) {
                        // After an interrupt the image may still be incomplete; the method logs
                        // and carries on.
                        Log.warn(ImageUtils.class, warningMessages[0]);
                    }
                    // Removing the entry keeps finished images from piling up in the shared
                    // tracker.
                    tracker.removeImage(image, id);
                }
            }
        }
    }

    /**
     * With flag 0, the result is OPAQUE when every alpha is 255, BITMASK when the alphas are only
     * 0 or 255, and TRANSLUCENT as soon as any alpha lies in between.
     */
    public static int getTransparencyType(Image image) {
		int flag = ImageUtils.flag;

        waitForImage(image);

        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        int[] data = new int[imageWidth * imageHeight];

        PixelGrabber pg = new PixelGrabber(image, 0, 0, imageWidth, imageHeight, data, 0, imageWidth);

        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            Log.warn(ImageUtils.class, warningMessages[1]);
            // Interruption or an aborted grab falls back to TRANSLUCENT, the type that can hold
            // any alpha.
            return Transparency.TRANSLUCENT;
        }

        if( (pg.getStatus() & ImageObserver.ABORT) != 0 ) {
            Log.warn(ImageUtils.class, warningMessages[2]);
            return Transparency.TRANSLUCENT;
        }

        int transparency = Transparency.OPAQUE;

        for (int i = 0; i < data.length; i++) {
            // The unsigned shift brings the top 8 bits down to 0..255, e.g. 0x80FFFFFF gives 128.
            int alpha = (data[i] >>> 24);

            if (flag != 0) {
                return alpha;
            } else {

                if (alpha < 255) {
                    // A partial alpha settles the answer at once, while a fully transparent pixel
                    // only lowers the result to BITMASK and the scan goes on.
                    if (alpha != 0)
                        return Transparency.TRANSLUCENT;

                    transparency = Transparency.BITMASK;

                    if (flag != 0) {
                        return Transparency.BITMASK;
                    }
                }

                if (flag != 0)
                    break;
            }
        }

        return transparency;
    }

	public static int flag;

	/**
	 * Paints onto the shared 10x10 scratch image without clearing it, so only its top-left 10x10
	 * area is covered.
	 */
	public static void drawToScratch(Image image, ImageObserver imageObserver) {
		paintImageWithObserver(image, scratchImage, imageObserver);
	}

	public static void drawInto(Image image, Image target) {
		drawIntoWithObserver(image, target, null);
	}

	/**
	 * Clearing first keeps earlier target contents from showing through transparent parts of the
	 * source.
	 */
	public static void drawIntoWithObserver(Image image, Image target, ImageObserver imageObserver) {
		clearImage(target);
		paintImageWithObserver(image, target, imageObserver);
	}

	public static void paintImage(Image image, Image target) {
		paintImageWithObserver(image, target, null);
	}

	/**
	 * Draws unscaled at the origin and disposes the Graphics at once to free it; for an image
	 * still loading, drawImage returns early and reports progress to the observer.
	 */
	public static void paintImageWithObserver(Image image, Image target, ImageObserver imageObserver) {
		Graphics g = target.getGraphics();
		g.drawImage(image, 0, 0, imageObserver);
		g.dispose();
	}

	/**
	 * BufferedImages get every sample set to 0, VolatileImages are filled white, and other image
	 * types are left as they are.
	 */
	public static void clearImage(Image image) {
        if(image instanceof BufferedImage)
            clearBuffer((BufferedImage) image);

        if(image instanceof VolatileImage)
            fillVolatileImage((VolatileImage) image, Color.WHITE);
    }

    /**
     * Writes zeros straight into the raster's backing array, picking the array type from the
     * DataBuffer type; getData returns bank 0, so only that bank is cleared.
     */
    public static void clearBuffer(BufferedImage biDst) {
		int tracing = flag;
        DataBuffer biDstDB = biDst.getRaster().getDataBuffer();
        switch(biDstDB.getDataType()) {
            case DataBuffer.TYPE_BYTE:
                DataBufferByte biDstDBB = (DataBufferByte) biDstDB;
                byte[] dataB = biDstDBB.getData();
                Arrays.fill(dataB, (byte) 0);

				if(tracing == 0)
					break;

            case DataBuffer.TYPE_USHORT:
                DataBufferUShort biDstDBUS = (DataBufferUShort) biDstDB;
                short[] data3 = biDstDBUS.getData();
                Arrays.fill(data3, (short) 0);

				if(tracing == 0)
					break;

            case DataBuffer.TYPE_SHORT:
                DataBufferShort biDstDBS = (DataBufferShort) biDstDB;
                short[] data = biDstDBS.getData();
                Arrays.fill(data, (short) 0);

				if(tracing == 0)
					break;

            case DataBuffer.TYPE_INT:
                DataBufferInt biDstDBI = (DataBufferInt) biDstDB;
                int[] dataI = biDstDBI.getData();
                Arrays.fill(dataI, 0);

				if(tracing == 0)
					break;

            case DataBuffer.TYPE_FLOAT:
                DataBufferFloat biDstDBF = (DataBufferFloat) biDstDB;
                float[] data4 = biDstDBF.getData();
                Arrays.fill(data4, 0.0F);

				if(tracing == 0)
					break;

            case DataBuffer.TYPE_DOUBLE:
                DataBufferDouble biDstDBD = (DataBufferDouble) biDstDB;
                double[] data2 = biDstDBD.getData();
                Arrays.fill(data2, (double) 0);
                break;
        }
    }

    /**
     * Covers the whole surface with the given colour through a fresh Graphics that is disposed
     * right after.
     */
    public static void fillVolatileImage(VolatileImage image, Color color) {
		int tracing = flag;
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
		if(Counters.enabled != 0)
			flag = ++tracing;
    }

	/**
	 * Null gives null; otherwise the result has the source's size and transparency type, but its
	 * pixels start blank, as nothing is drawn into it here.
	 */
	public static BufferedImage copyToBuffered(Image image) {
        if(image == null)
            return null;

		ImageUtils.waitForImage(image);

		return ImageUtils.createCompatibleImage2(image.getWidth(null),
				image.getHeight(null),
				ImageUtils.getTransparencyType(image));
	}

	public static BufferedImage createCompatibleImage2(int width, int height, int transparencyType) {
        return getDefaultConfiguration2().createCompatibleImage(width, height, transparencyType);
    }

    /**
     * Uses the default screen's configuration so created images match that display; in a headless
     * environment getDefaultScreenDevice throws HeadlessException.
     */
    public static GraphicsConfiguration getDefaultConfiguration2() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();                            
    }

    /**
     * Filtering happens lazily through a FilteredImageSource, and the JLabel only provides
     * createImage, so the result is a toolkit image that may need waitForImage before its size is
     * known.
     */
    public static Image tintImage(Image image, Color color) {
        TintFilter imageFilter = new TintFilter(color);

        FilteredImageSource filteredSource = new FilteredImageSource(image.getSource(), imageFilter);

        return new JLabel().createImage(filteredSource);
    }

    /**
     * Paints the icon at its own size into a new ARGB image with a null component; an icon width
     * or height of 0 makes the BufferedImage constructor throw IllegalArgumentException.
     */
    public static Image iconToImage(Icon icon) {
        BufferedImage buffered = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = buffered.getGraphics();
        icon.paintIcon(null, graphics, 0, 0);
        graphics.dispose();
        return buffered;
    }

    /**
     * Shared target for drawToScratch, reused across calls.
     */
    protected static BufferedImage scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    protected static int pixelBytes = 4;
}
