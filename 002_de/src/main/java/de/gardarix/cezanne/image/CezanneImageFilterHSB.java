/*
 * Recolours an image pixel by pixel in HSB space. configure reads a hue offset and saturation and
 * brightness factors from the config source, and fillCacheKey appends them after the base class's
 * key values. filter wraps the input's producer in a FilteredImageSource driven by a fresh
 * HsbFilter. HsbFilter converts each pixel to hue, saturation and brightness, adds the offset to
 * hue with wrap-around, scales and clamps the other two, and converts back while keeping the
 * original alpha byte. A hue offset of 0 with both factors at 1 leaves colours as they are, apart
 * from RGB/HSB rounding.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

/**
 * Shifts the hue and scales the saturation and brightness of an image.
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneImageFilterHSB extends CezanneAbstractImageFilter {
  protected float hue;
  protected float saturation;
  protected float brightness;

  /**
   * Configuration key names, built once when the class loads; configure reads hue under the second
   * key, saturation under the first and brightness under the third.
   */
  private final static String[] keys = {
      decode(""), decode(""), decode("")
  };

  public CezanneImageFilterHSB() {
    // EMPTY
  }

  // restores an encoded string constant
  private static String decode(
      final String encoded) {
    // Each character is XORed with a mask chosen by its index modulo 5, so the masks repeat every
    // five characters and running the same pass twice gives back the input; interning lets equal
    // key strings share one instance.
    final char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      final int mask;
      switch (index % 5) {
        case 0:
          mask = 91;
          break;
        case 1:
          mask = 41;
          break;
        case 2:
          mask = 64;
          break;
        case 3:
          mask = 18;
          break;
        default:
          mask = 2;
          break;
      }
      chars[index] = (char)(chars[index] ^ mask);
      index++;
    }
    return new String(chars).intern();
  }

  @Override
  public void configure(
      final ConfigSource config) {
    // parse complete config
    super.configure(config);

    // get this things parsed
    this.hue =
        this.parseFloatOr(
            config.getValue(keys[1]), 0f);
    this.saturation =
        this.parseFloatOr(
            config.getValue(keys[0]), 1f);
    this.brightness =
        this.parseFloatOr(
            config.getValue(keys[2]),
            1f);
  }

  @Override
  protected Object fillCacheKey(
      final CacheKey cacheKey) {
    super.fillCacheKey(cacheKey);

    // The three settings join the base key values, so images filtered with different settings get
    // different cache keys.
    cacheKey.addValue(this.hue);
    cacheKey.addValue(this.saturation);
    cacheKey.addValue(this.brightness);

    return cacheKey;
  }

  @Override
  public Image filter(
      final ImageCache imageCache,
      final Image input) {
    if (input == null) {
      return null;
    }

    // A new HsbFilter per call keeps its scratch array hsb from being shared between image
    // sources.
    final HsbFilter filter =
        new HsbFilter(this.hue,
            this.saturation,
            this.brightness);
    final Image result =
        Toolkit.getDefaultToolkit().createImage(
            new FilteredImageSource(
                input.getSource(),
                filter));

    // Constructing an ImageIcon waits, through a MediaTracker, until the filtered image has been
    // fully produced; the icon itself is discarded.
    new ImageIcon(result);
    return result;
  }

  /**
   * Rewrites each pixel independently of its position; x and y are not used.
   */
  public static class HsbFilter extends RGBImageFilter {
    protected static final ColorModel defaultColorModel =
        ColorModel.getRGBdefault();

    protected float hueShift;
    protected float saturationScale;
    protected float brightnessScale;

    public HsbFilter(
        final float hueShift,
        final float saturationScale,
        final float brightnessScale) {
      this.hueShift = hueShift;
      this.saturationScale = saturationScale;
      this.brightnessScale = brightnessScale;
    }

    /**
     * Scratch buffer reused by every filterRGB call instead of allocating per pixel, so one
     * instance must not filter on two threads at once.
     */
    protected float[] hsb = new float[3];

    @Override
    public int filterRGB(
        final int x,
        final int y,
        final int in) {
      int red = defaultColorModel.getRed(in);
      int green = defaultColorModel.getGreen(in);
      int blue = defaultColorModel.getBlue(in);

      // Alpha is kept in the top byte and put back at the end, because Color.HSBtoRGB always
      // returns a fully opaque value whose alpha byte is masked off below.
      final int alpha = (in & 0xff000000);

      Color.RGBtoHSB(red, green, blue, this.hsb);
      this.hsb[0] += this.hueShift;
      // Subtracting the floor wraps hue into [0,1): 0.9 + 0.3 = 1.2 becomes 0.2, and 0.1 - 0.3 =
      // -0.2 becomes 0.8.
      this.hsb[0] -= (float) Math.floor(this.hsb[0]);
      this.hsb[1] *= this.saturationScale;
      // Scaled values are clamped to [0,1]; saturation 0.6 with a factor of 2 gives 1.2, stored as
      // 1.
      this.hsb[1] = this.clamp(this.hsb[1]);
      this.hsb[2] *= this.brightnessScale;
      this.hsb[2] = this.clamp(this.hsb[2]);
      return
          (Color.HSBtoRGB(this.hsb[0], this.hsb[1],
              this.hsb[2]) & 0xffffff)
              | alpha;
    }

    protected float clamp(
        final float v) {
      if (v < 0f) {
        return 0f;
      }

      if (v > 1f) {
        return 1f;
      }

      return v;
    }
  }
}
