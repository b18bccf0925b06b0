package de.gardarix.cezanne.image;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ImageDataReader;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * An image producer that uses Cezanne-specific classes to load images.
 */
@CodeGroup("cezanne-core")
public class ResourceImageProducer implements ImageSource,
        ImageProducer {

    protected File file;

    protected URL url;

    protected byte[] data;

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Reverses the XOR encoding of the string constants.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 93;
                break;
            case 1:
                key = 42;
                break;
            case 2:
                key = 102;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 25;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ResourceImageProducer(URL source) {
        this.url = source;

    }

    @Override
    public Image createImage(ImageType type, GraphicsConfiguration gc,
            CezanneImageUtil util) {
        try {
            switch (type) {
            case TOOLKIT:
                return util.createImage(this);
            case TOOLKIT_SOURCE_MEMORY:
                if (data != null) {
                    return createImage(ImageType.TOOLKIT, gc, util);
                }
                RasterData memory = loadRaster();
                return util.createImage(new MemoryImageSource(memory.width,
                        memory.height, memory.pixels, 0, memory.width));
            case TOOLKIT_SOURCE_URL:
                if (data != null)
                    throw new IllegalArgumentException(strings[6]);
                return createImage(ImageType.TOOLKIT, gc, util);
            case BUFFERED_INT_ARGB:
                RasterData rd = loadRaster();
                return util.createPixelImage(rd.width, rd.height, rd.pixels, type,
                        gc);
            default:
                return util.getImageSafe(util.createImage(this), type, gc);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public void addConsumer(ImageConsumer ic) {
    }

    @Override
    public boolean isConsumer(ImageConsumer ic) {
        return false;
    }

    @Override
    public void removeConsumer(ImageConsumer ic) {
    }

    @Override
    public void startProduction(ImageConsumer ic) {
        try {
            RasterData rd = loadRaster();
            ColorModel cm = ColorModel.getRGBdefault();
            ic.setDimensions(rd.width, rd.height);
            ic.setPixels(0, 0, rd.width, rd.height, cm, rd.pixels, 0,
                    rd.width);
            ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
        } catch (RuntimeException re) {
            ic.imageComplete(ImageConsumer.IMAGEERROR);
            throw re;
        }
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer ic) {
    }

    /**
     * Load the raster data from the file, URL or byte array.
     * 
     * @throws RuntimeException
     *             Thrown if any I/O errors occur reading the image or the image
     *             has some invalid data format.
     */
    protected RasterData loadRaster() {

        InputStream in = null;
        ImageDataReader r = null;
        RasterData rd = null;

        try {

            // Open the input stream for reading from the
            // file, single URL or byte array data.
            if (file != null) {
                in = new BufferedInputStream(new FileInputStream(file));
            } else if (url != null) {
                in = new BufferedInputStream(url.openStream());
            } else if (data != null) {
                in = new ByteArrayInputStream(data);
            } else {
                throw new IllegalArgumentException(strings[1]);
            }

            // Read the header bytes and compare them with the expected ones.
            byte[] head = new byte[HEADER.length];
            try {
                
                CezanneJavaUtil.readFully(in, head);
                if (!CezanneJavaUtil.arraysEqual(head, HEADER))
                    throw new ImageFormatException(
                            strings[4]
                                    + new String(head, Charset.forName(strings[3]))
                                    + strings[2]);
                
            } catch (Exception e) {
                throw e;
            }
            
            // The image type of the following image
            int type = in.read() & 0xff;
            r = new ImageDataReader(in);
            
            switch (type) {
            case 1: // raster image
                rd = parseRaster(r);
                break;
            default:
                throw new IOException(strings[5] + type + "");
            }

        } catch (Throwable e) {

            // Rethrow RuntimeExceptions as is
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;

            // Encapsulate everything else in a runtime exception
            else
                throw new RuntimeException(e);

            // Finally: Close the input source depending on what
            // streams have been opened before.
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                }
            } else if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                }
            }
        }

        return rd;
    }

    /**
     * Parse the current image data.
     * 
     * @param r The buffered reader supporting several data types necessary
     *          to parse the raster data.
     * 
     * @return The parsed image.
     * 
     * @throws IOException Thrown on any I/O error while reading the image. 
     */
    protected RasterData parseRaster(ImageDataReader r) throws IOException {

        RasterData rd = new RasterData();
        int encoding = 0;

        ctrl_loop: for (;;) {

            switch (r.readProperty().code) {
            case 1: // dimensions
                rd.width = r.readInt();
                rd.height = r.readInt();
                break;
            case 2: // pixel format
                switch (r.read() & 0xff) {
                case 1:
                    r.setFirstFormatByte((byte) r.read());
                    r.setSecondFormatByte((byte) r.read());
                    r.setPixelFormat(1);
                    break;
                case 2:
                    r.setFirstFormatInt(r.readInt());
                    r.setSecondFormatInt(r.readInt());
                    r.setPixelFormat(2);
                    break;
                }
                break;
            case 3: // raster encoding
                encoding = r.read();
                break;
            case 4: // raster
                try {
                    switch (encoding) {
                    case 1: // direct pixels
                        readDirectPixels(r, rd);
                        break ctrl_loop;
                    case 2: // run-length encoded pixels
                        readRlePixels(r, rd);
                        break ctrl_loop;
                    default:
                        throw new IOException(strings[0]
                                + encoding + "");
                    }
                } catch (IOException e) {
                    throw e;
                }
            }
        }

        return rd;
    }

    /**
     * Reads width * height pixels stored one after another.
     */
    protected void readDirectPixels(ImageDataReader r, RasterData rd) throws IOException {

        int[] pixels = new int[pixelCount(rd)];
        r.readInts(pixels);
        rd.pixels = pixels;
    }

    /**
     * Reads run-length encoded pixels: a count byte without the high bit
     * repeats the following pixel, with the high bit it precedes that many
     * literal pixels.
     */
    protected void readRlePixels(ImageDataReader r, RasterData rd)
            throws IOException {

        int size = pixelCount(rd);
        int[] pixels = new int[size];
        int numRead = 0;

        while (numRead < size) {

            int i;
            int part = r.read();
            if (part < 0) {
                throw new IOException("Unexpected end of run-length encoded pixel data");
            }
            if ((part & 0x80) == 0) {
                int count = part;
                if (count > size - numRead) {
                    throw new IOException("Run-length encoded pixel run exceeds image size");
                }
                int pixel = r.readInt();
                for (i = 0; i < count; i++) {
                    pixels[numRead++] = pixel;
                }
            } else {
                int count = part & ~0x80;
                if (count > size - numRead) {
                    throw new IOException("Run-length encoded pixel run exceeds image size");
                }
                try {
                    for (i = 0; i < count; i++) {
                        pixels[numRead++] = r.readInt();
                    }
                } catch (IOException e) {
                    throw e;
                }
            }
        }

        // Save pixels in the raster data container
        rd.pixels = pixels;
    }

    /**
     * Returns the number of pixels of the raster, checking that the
     * dimensions are non-negative and the pixel count fits into an array.
     */
    private static int pixelCount(RasterData rd) throws IOException {
        long size = (long) rd.width * (long) rd.height;
        if (rd.width < 0 || rd.height < 0 || size > Integer.MAX_VALUE) {
            throw new IOException("Invalid image dimensions: " + rd.width + "x" + rd.height);
        }
        return (int) size;
    }

    /**
     * A helper object containing the width, height and rgb pixels of an image.
     */
    protected static class RasterData {
        public int width;

        public int height;

        public int[] pixels;
    }

    public static class ImageFormatException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public ImageFormatException(String message) {
            super(message);
        }
    }

}
