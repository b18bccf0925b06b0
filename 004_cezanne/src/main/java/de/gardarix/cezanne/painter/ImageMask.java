package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

@CodeGroup("cezanne-core")

public class ImageMask {
    
    /** The standard logger. */
    protected static final CezanneLogger LOG = CezanneLogger.getLogger(ImageMask.class);
    
    /** The source image. */
    protected CezanneImage image;
    
    /** The insets to cut from the produced image. */
    protected Insets insets;
    
    /** The key of the produced image the mask was last built from. */
    protected Object imageKey;
    
    /** The size of the mask image. */
    protected Dimension size;
    
    /**
     * The mask bits, one per pixel.
     * <br>1->opaque, 0->transparent
     */
    protected int[] mask;

    
    /**
     * Create a new ImageMask.
     * 
     * @param img
     *      the source image
     * @param insets
     *      the insets
     */
    public ImageMask(CezanneImage img, Insets insets) {
        this.image = img;
        this.insets = insets;
        this.imageKey = new Object();
    }
    
    /**
     * Rebuild the mask image for the current draw size etc.
     * <p>
     * This method first checks if the image is already up to date by the key of the produced image.
     * 
     * @param context
     *      the context defining the size of the mask image
     */
    public void refresh(CezanneContext<?> context) {
        
        if (image == null) {
            return;
        }
        
        synchronized (image) {
            
            CezanneProducedImage produced = image.createProducedImage(context, null, null);
            if (CezanneJavaUtil.equals(imageKey, produced.getCacheKey())) {
                return;
            }
            
            Image img = null;
            try {
                img = produced.getImage(ImageType.BUFFERED_INT_ARGB, Boolean.TRUE, false, insets);
            } catch (ImageContentsLostException e) {
                LOG.warn(this, MESSAGE, e);
            }
            
            buildMask(context, img);
            
            imageKey = produced.getCacheKey();
        }
        
    }
    
    /**
     * Build up the mask image for the current draw size etc.
     * 
     * @param context
     *      the context
     * @param img
     *      the image
     */
    protected void buildMask(CezanneContext<?> context, Image img) {
        
        if (img == null) {
            mask = null;
            size = new Dimension();
            return;
        }
        
        /* Build up the size */
        size = new Dimension(img.getWidth(null), img.getHeight(null));
        
        /* Load the ARGB raster */
        int[] imgRast = context.getImageUtil().getPixels(img);
        final int len = imgRast.length;

        /* Calculate new raster only for the opaque pixels */
        mask = new int[(len + 31) / 32];
        int idx_imgRast = 0;
        int idx_dstRast = 0;
        while (idx_imgRast < len) {
            int curRast = 0;
            
            /* Iterate 32 bits at a time */
            int curBit = 0;
            while (curBit < 32 && idx_imgRast < len) {
                
                /* Get alpha channel from image */
                int alpha = imgRast[idx_imgRast++] >>> 24;
                
                /* Populate one position of the 32-bit interpreted int according to alpha */
                if (alpha >= 0xA0) {
                    curRast |= 1 << curBit;
                }
                
                curBit++;
            }
            
            mask[idx_dstRast++] = curRast;
            
        }
        
    }
    
    /**
     * Get the size.
     * 
     * @return
     *      may return <code>null</code>
     */
    public Dimension getSize() {
        return size;
    }
    
    /**
     * Check if the mask is opaque on a given coordinate.
     * <p>
     * If the mask is not available, this method returns <code>false</code>.
     * 
     * @param x
     *      the x-coordinate
     * @param y
     *      the y-coordinate
     * @return
     *      <code>true</code> if opaque
     */
    public boolean hitTest(int x, int y) {
        if (mask == null || size == null) {
            return false;
        }
        if (x < 0 || x >= size.width || y < 0 || y >= size.height) {
            return false;
        }
        
        int idx = size.width * y + x;
        return ((mask[idx / 32] >>> idx % 32) & 0x1) != 0;
    }
    
    /** The warning logged when the image contents are lost. */
    private static final String MESSAGE;

    /* Decodes the obfuscated message. */
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        MESSAGE = new String(chars).intern();
    }
    
}
