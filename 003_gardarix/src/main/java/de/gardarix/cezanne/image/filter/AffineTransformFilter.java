/*
 * Image filter that redraws the parent image through a PainterTransform instead of changing single
 * pixels. setParameters stores the transform, and populateCacheKey adds it to the cache key, so
 * results for different transforms are cached apart. The per-pixel filter returns each color
 * unchanged. renderTransformed fetches the parent image, draws it through the transform into a new
 * image and converts that to the requested type. When no transform is set, the parent image in the
 * requested type is returned as is.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.PainterTransform;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImagePurpose;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein Bildfilter, der ein Painter-Transform über das Quellobjekt anwendet.
 * @see PainterTransform
 */
@CodeGroup("cezanne-core")
public class AffineTransformFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters>
{
    /**
     * Holds the filter ID and the transform parameter's name.
     */
    private static final String[] strings = new String[2];

    static
    {
        strings[0] = decode("");
        strings[1] = decode("");
    }

    /**
     * Parameter spec read by setParameters and reported by getParameterInfos; its default is null,
     * which means no transform.
     */
    public static final PropertySpec<PainterTransform> transformParameter = new PropertySpec<PainterTransform>(strings[1], PainterTransform.class, null, true);

    /**
     * Null means renderTransformed passes the parent image through unchanged.
     */
    protected PainterTransform transform;

    /**
     * Restores a string constant that is stored XOR-masked.
     */
    private static String decode(String psEncoded)
    {
        // Each character the loop visits is XORed with a key picked by its index modulo 5, and the
        // result is interned.
        final char[] chars = psEncoded.toCharArray();
        int iIndex = 0;
        while (++iIndex < chars.length)
        {
            final int iKey;
            switch (iIndex % 5)
            {
                case 0:
                    iKey = 49;
                    break;
                case 1:
                    iKey = 81;
                    break;
                case 2:
                    iKey = 88;
                    break;
                case 3:
                    iKey = 66;
                    break;
                default:
                    iKey = 70;
                    break;
            }
            chars[iIndex] = (char) (chars[iIndex] ^ iKey);
        }
        return new String(chars).intern();
    }

    public String getID()
    {
        return strings[0];
    }

    public void setParameters(ParameterSet pmParameters)
    {
        super.setParameters(pmParameters);

        // Read after super.setParameters, so the base class settings are in place first.
        transform = pmParameters.getValue(transformParameter);
    }

    public List<PropertySpec<?>> getParameterInfos()
    {
        // A new list is built on each call, so callers can change it without affecting the filter.
        List<PropertySpec<?>> liResult = new ArrayList<PropertySpec<?>>();
        liResult.add(transformParameter);
        return liResult;
    }

    @Override
    protected CIFAbstract.FilterRunParameters createRunParameters(CezanneContext<?> pmContext)
    {
        // The transform lives on the filter itself, so the run parameters carry nothing extra.
        return new CIFAbstract.FilterRunParameters();
    }

    @Override
    protected void populateCacheKey(CezanneProducedImage pmImage, CezanneCacheKey pmKey)
    {
        super.populateCacheKey(pmImage, pmKey);
        // Without this, two images that differ only in their transform would share one cache
        // entry.
        pmKey.addParameter(transform);
    }

    protected int filter(int piColor, CIFAbstract.FilterRunParameters pmRunParameters, int piPosition)
    {
        // Identity: this filter does all its work in renderTransformed, not per pixel.
        return piColor;
    }

    @Override
    protected ScaledImage renderTransformed(CezanneProducedImage pmImage, ImageType pmType, GraphicsConfiguration pmGraphicsConfiguration, boolean pbAccurate, Insets pmGutter) throws ImageContentsLostException
    {
        final boolean bRenderTransform = transform != null;
        // With a transform, the parent is asked for the CIFTransform image type; the result is
        // converted to pmType at the end.
        final ImageType renderType = bRenderTransform ? ImagePurpose.CIFTransform.getType() : pmType;
        final ScaledImage scaledResult = pmImage.getParent().getScaledImage(renderType, null, true, pmGutter);

        // Optimize for exit
        if (!bRenderTransform || scaledResult == null || scaledResult.getImage() == null) return scaledResult;

        // Retrieve image and apply transform
        final Image imgInput = scaledResult.getImage();
        final Rectangle rcOriginalBounds = new Rectangle(0, 0, imgInput.getWidth(null), imgInput.getHeight(null));
        final Rectangle rcBounds = new Rectangle(rcOriginalBounds);
        final AffineTransform at = new AffineTransform();
        // rcBounds starts as the input size and apply may change it; its width and height then
        // size the output, and its x and y are where the input is drawn.
        transform.apply(at, rcBounds, null, null);

        // Create output image
        final CezanneContext<?> context = pmImage.getContext();
        final CezanneImageUtil imu = context.getImageUtil();
        // The output image keeps the input image's format.
        final Image imgOutput = imu.createImage(rcBounds.width, rcBounds.height, imu.getFormat(imgInput), pmGraphicsConfiguration);
        final Graphics2D g2 = (Graphics2D) imgOutput.getGraphics();
        // The transform is set on the graphics before drawImage, so the input is drawn through it.
        g2.transform(at);
        g2.drawImage(imgInput, rcBounds.x, rcBounds.y, null);
        g2.dispose();

        // Convert image
        final Image imgConverted = imu.getImage(imgOutput, pmType, pmGraphicsConfiguration);
        return new ScaledImage(imgConverted, scaledResult.getScale());
    }
}
