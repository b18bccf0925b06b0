/*
 * Recolors images pixel by pixel: each pixel's hue moves by the difference between two configured
 * colors, and its saturation and brightness are scaled by their ratios. setParameters resolves the
 * two colors from style attributes. createRunParameters turns them into concrete colors for a
 * context and precomputes their HSB values in a HueShiftParameters object. filter reads that
 * object for every pixel, and populateCacheKey adds both colors to the cache key. One parameters
 * instance is handed to all threads.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.image.filter.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class HueShiftFilter extends CIFMultithreaded<HueShiftFilter.HueShiftParameters>
{
   /**
    * Decoded once at class load; index 0 is the filter ID and indexes 1 and 2 name the two color
    * parameters.
    */
   private static final String[] strings = decodeStrings("", "", "");

   public static final ParameterInfo<CezanneColor> fromColorParameterInfo = new ParameterInfo<>(
      strings[1], CezanneColor.class, null, true);
   public static final ParameterInfo<CezanneColor> toColorParameterInfo = new ParameterInfo<>(
      strings[2], CezanneColor.class, null, true);

   /**
    * These style-level colors may be null; createRunParameters checks for that before resolving
    * them against a context.
    */
   protected CezanneColor fromColor;
   protected CezanneColor toColor;

   @Override
   public String getID()
   {
      return strings[0];
   }

   @Override
   public void setParameters(StyleAttributes parameters)
   {
      super.setParameters(parameters);

      fromColor = parameters.resolveProperty(fromColorParameterInfo);
      toColor = parameters.resolveProperty(toColorParameterInfo);
   }

   @Override
   public List<ParameterInfo<?>> getParameterInfos()
   {
      // A new list is built on each call, so callers can change it without affecting the static
      // parameter infos.
      List<ParameterInfo<?>> parameterInfos = new ArrayList<>();

      parameterInfos.add(fromColorParameterInfo);
      parameterInfos.add(toColorParameterInfo);

      return parameterInfos;
   }

   @Override
   protected HueShiftParameters createRunParameters(CezanneContext<?> context)
   {
      Color fromColor1 = fromColor == null ? null : fromColor.getColor(context);
      Color toColor1   = toColor   == null ? null : toColor  .getColor(context);

      // Both colors must resolve and must differ. Equal colors would give a hue shift of 0 and
      // factors of 1, which leaves every pixel as it was.
      boolean hueShiftNeeded = fromColor1 != null && toColor1 != null && !CezanneJavaUtil.equals(fromColor1, toColor1);

      return hueShiftNeeded ? new HueShiftParameters(fromColor1, toColor1) : null;
   }

   @Override
   protected void populateCacheKey(CezanneProducedImage pimg, CezanneCacheKey cacheKey)
   {
      super.populateCacheKey(pimg, cacheKey);

      // The cast relies on the run parameters having been created by this class's
      // createRunParameters.
      HueShiftParameters hueShiftParams = (HueShiftParameters) pimg.getRunParameters();

      cacheKey.addColor(hueShiftParams.fromColor);
      cacheKey.addColor(hueShiftParams.toColor);
   }

   @Override
   protected int filter(int argb, HueShiftParameters filterRunParams, int index)
   {
      // shift the hue as defined, scale the saturation accordingly, scale the brightness accordingly.
      //
      float[] hsb = toHsb(argb, null);

      // Example: from HSB (0.0, 0.8, 0.5) to (0.25, 0.4, 1.0) gives a hue shift of 0.25, a
      // saturation factor of 0.5 and a brightness factor of 2.0.
      float hueShift                 = filterRunParams.toHsb[0] - filterRunParams.fromHsb[0];
      float saturationScalingFactor  = filterRunParams.toHsb[1] / filterRunParams.fromHsb[1];
      float brightnessScalingFactor  = filterRunParams.toHsb[2] / filterRunParams.fromHsb[2];
      // The sum can leave [0,1). Pixel hue 0.9 plus 0.25 gives 1.15, which the floor subtraction
      // below wraps to 0.15; a sum of -0.1 wraps to 0.9.
      float newHue                   = hsb[0] + hueShift;

      // The input's top byte (alpha) is kept, and the alpha byte that HSBtoRGB always sets to 0xff
      // is masked off, so transparency survives. Saturation and brightness are clamped to [0,1];
      // for example, brightness 0.7 times factor 2.0 gives 1.4, which is stored as 1.0.
      return
         (argb & ~0xffffff)
      |
         (
           (Color.HSBtoRGB(
                 newHue    - (float) Math.floor(newHue)
               , Math.min(1, Math.max(0, hsb[1] * saturationScalingFactor))
               , Math.min(1, Math.max(0, hsb[2] * brightnessScalingFactor))
            ) & 0xffffff)
         );
   }

   protected static float[] toHsb(Color color, float[] hsb)
   {
      // A null color maps to RGB 0, which is black, with HSB values of all zeros.
      return toHsb(color == null ? 0 : color.getRGB(), hsb);
   }

   protected static float[] toHsb(int argb, float[] hsb)
   {
      // A fresh array is allocated when none is passed, so each per-pixel call from filter gets
      // its own.
      if (hsb == null)
         hsb = new float[3];

      // Alpha is dropped here; only the red, green and blue bytes feed the conversion, which fills
      // and returns the array.
      return Color.RGBtoHSB((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, hsb);
   }

   // strings are stored XOR-encoded with a five character key
   private static String[] decodeStrings(String... encoded)
   {
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++)
      {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++)
            chars[pos] ^= keyChar(pos);
         decoded[index] = new String(chars).intern();
      }
      return decoded;
   }

   /**
    * The key repeats every five positions, so characters 0, 5, 10 and so on use the same key
    * value.
    */
   private static int keyChar(int pos)
   {
      switch (pos % 5)
      {
         case 0:
            return 113;
         case 1:
            return 16;
         case 2:
            return 72;
         case 3:
            return 110;
         default:
            return 122;
      }
   }

   /**
    * Run parameters of the hue shift filter.
    */
   protected static class HueShiftParameters extends CIFAbstract.FilterRunParameters
   {
      public Color fromColor;
      public Color toColor;
      public float[] fromHsb;
      public float[] toHsb;

      public HueShiftParameters(Color fromColor, Color toColor)
      {
         this.fromColor = fromColor;
         this.  toColor =   toColor;
         // The HSB values are converted once here, so the per-pixel filter does not redo this
         // conversion for the two fixed colors.
         this.fromHsb   = HueShiftFilter.toHsb(this.fromColor, null);
         this.  toHsb   = HueShiftFilter.toHsb(this.  toColor, null);
      }

      /**
       * filter only reads these fields and never writes them.
       */
      @Override
      public HueShiftParameters replicateForThread()
      {
         // all threads share this instance
         //
         return this;
      }
   }
}
