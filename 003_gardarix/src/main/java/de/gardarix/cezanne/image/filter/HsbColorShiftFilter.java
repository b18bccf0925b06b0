/*
 * Per-pixel filter that maps one color onto another in HSB space. Hue is shifted by the difference
 * between the two colors' hues, saturation and brightness are scaled by their ratios, and each
 * pixel's alpha is kept. createRunParameters resolves both colors against the context once and
 * precomputes their HSB values in a ColorPairParameters. It returns null when either color is
 * missing or both are equal. That ColorPairParameters object is shared by all threads and read by
 * filter for every pixel.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class HsbColorShiftFilter extends CIFMultithreaded<HsbColorShiftFilter.ColorPairParameters>
{
    private static final String[] strings = new String[3];

    static
    {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
    }

    /**
     * Both specs default to null, and a null color leads createRunParameters to return null.
     */
    public static final PropertySpec<CezanneColor> fromColorParameter = new PropertySpec<CezanneColor>(strings[2], CezanneColor.class, null, true);
    public static final PropertySpec<CezanneColor> toColorParameter = new PropertySpec<CezanneColor>(strings[1], CezanneColor.class, null, true);

    protected CezanneColor fromColor;
    protected CezanneColor toColor;

    /**
     * Restores a string constant that is stored XOR-masked.
     */
    private static String decode(String psEncoded)
    {
        final char[] chars = psEncoded.toCharArray();
        int iIndex = 0;
        while (++iIndex < chars.length)
        {
            final int iKey;
            switch (iIndex % 5)
            {
                case 0:
                    iKey = 15;
                    break;
                case 1:
                    iKey = 16;
                    break;
                case 2:
                    iKey = 62;
                    break;
                case 3:
                    iKey = 115;
                    break;
                default:
                    iKey = 40;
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

        // Stored unresolved; they are turned into concrete colors per context in
        // createRunParameters.
        fromColor = pmParameters.getValue(fromColorParameter);
        toColor = pmParameters.getValue(toColorParameter);
    }

    public List<PropertySpec<?>> getParameterInfos()
    {
        List<PropertySpec<?>> liResult = new ArrayList<PropertySpec<?>>();
        liResult.add(fromColorParameter);
        liResult.add(toColorParameter);
        return liResult;
    }

    @Override
    protected ColorPairParameters createRunParameters(CezanneContext<?> pmContext)
    {
        // Each color is resolved against the given context, so the same filter can give different
        // shifts in different contexts.
        final Color clrFrom = fromColor == null ? null : fromColor.getColor(pmContext);
        final Color clrTo = toColor == null ? null : toColor.getColor(pmContext);

        // No colors to parse: No filtering necessary
        final boolean bRequiresTransformation = (clrFrom != null && clrTo != null && !CezanneJavaUtil.equals(clrFrom, clrTo));
        // For example, red to red, or any case where one side is unset, returns null here instead
        // of building parameters.
        if (!bRequiresTransformation) return null;

        return new ColorPairParameters(clrFrom, clrTo);
    }

    @Override
    protected void populateCacheKey(CezanneProducedImage pmImage, CezanneCacheKey pmKey)
    {
        super.populateCacheKey(pmImage, pmKey);
        // The key takes the resolved colors from the image's source object, so different color
        // pairs are cached apart.
        final ColorPairParameters params = (ColorPairParameters) pmImage.getSourceObject();
        pmKey.addColor(params.fromColor);
        pmKey.addColor(params.toColor);
    }

    @Override
    protected int filter(int piColor, ColorPairParameters pmRunParameters, int piPosition)
    {
        // A new HSB array is allocated for each pixel.
        final float[] hsb = HsbColorShiftFilter.rgbToHsb(piColor, null);

        // Calculate changes
        final float fHueDelta = pmRunParameters.toHsb[0] - pmRunParameters.fromHsb[0];
        final float fSaturationFactor = pmRunParameters.toHsb[1] / pmRunParameters.fromHsb[1];
        final float fBrightnessFactor = pmRunParameters.toHsb[2] / pmRunParameters.fromHsb[2];

        // Changing the hue we shift ALL colors. Saturation and brightness need to be clamped, but should not wrap
        final float fShiftedHue = hsb[0] + fHueDelta;
        // Subtracting the floor wraps the hue into [0,1): 0.9 + 0.3 = 1.2 becomes 0.2, and -0.1
        // becomes 0.9.
        final float fHue = fShiftedHue - ((float) Math.floor(fShiftedHue));
        // Saturation is clamped instead of wrapped: 0.7 scaled by 2 gives 1.4, which is clamped to
        // 1.
        final float fSaturation = Math.min(1f, Math.max(0f, hsb[1] * fSaturationFactor));
        final float fBrightness = Math.min(1f, Math.max(0f, hsb[2] * fBrightnessFactor));

        final int iNewRgb = Color.HSBtoRGB(fHue, fSaturation, fBrightness);

        // The input's alpha byte is kept and only the RGB bytes are replaced; for example
        // 0x80FF0000 keeps 0x80 as its alpha.
        return (piColor & 0xFF000000) | (iNewRgb & 0x00FFFFFF);
    }

    protected static float[] colorToHsb(Color pmColor, float[] pfHsb)
    {
        // A null color is treated as 0, which converts to HSB (0, 0, 0).
        return rgbToHsb(pmColor == null ? 0 : pmColor.getRGB(), pfHsb);
    }

    /**
     * Extracts the red, green and blue bytes and ignores alpha; it allocates the array when none
     * is given, and Color.RGBtoHSB fills and returns it.
     */
    protected static float[] rgbToHsb(int piColor, float[] pfHsb)
    {
        if (pfHsb == null) pfHsb = new float[3];
        final int r = (piColor >> 16) & 0xFF;
        final int g = (piColor >> 8) & 0xFF;
        final int b = piColor & 0xFF;
        return Color.RGBtoHSB(r, g, b, pfHsb);
    }

    /**
     * Resolved colors plus their precomputed HSB arrays, so filter does not convert the two
     * reference colors again for each pixel.
     */
    protected static class ColorPairParameters extends FilterRunParameters
    {
        public Color fromColor;
        public Color toColor;
        public float[] fromHsb;
        public float[] toHsb;

        public ColorPairParameters(Color pmFromColor, Color pmToColor)
        {
            fromColor = pmFromColor;
            toColor = pmToColor;
            fromHsb = colorToHsb(fromColor, null);
            toHsb = colorToHsb(toColor, null);
        }

        @Override
        public ColorPairParameters replicateForThread()
        {
            // Data is read-only: Re-use instance
            return this;
        }
    }
}
