/*
 * Fades an image by a configured fraction. configure reads one float from the config source,
 * fillCacheKey appends it to the base key values, and filter streams the input through a
 * TransparencyFilter inside a FilteredImageSource. Each pixel keeps its RGB bits while its alpha
 * is multiplied by one minus the fraction, so 0 leaves the image as it is and 1 makes it fully
 * transparent.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneImageFilterTransparency extends CezanneAbstractImageFilter {
  protected float alpha;

  private final static String key = decode("");

  public CezanneImageFilterTransparency() {
    // EMPTY
  }

  // restores an encoded string constant
  private static String decode(
      final String encoded) {
    // Same scheme as the decoder in the HSB filter, with different masks: each character is XORed
    // with a mask chosen by its index modulo 5, and the result is interned.
    final char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      final int mask;
      switch (index % 5) {
        case 0:
          mask = 25;
          break;
        case 1:
          mask = 85;
          break;
        case 2:
          mask = 32;
          break;
        case 3:
          mask = 84;
          break;
        default:
          mask = 15;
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
    // parse complete config:
    // parse extension information
    super.configure(config);

    this.alpha =
        this.parseFloatOr(config.getValue(key), 0f);
  }

  @Override
  protected Object fillCacheKey(
      final CacheKey cacheKey) {
    super.fillCacheKey(cacheKey);

    cacheKey.addValue(this.alpha);

    return cacheKey;
  }

  @Override
  public Image filter(
      final ImageCache imageCache,
      final Image input) {
    if (input == null) {
      return null;
    }

    final Image result;
    final TransparencyFilter filter = new TransparencyFilter(this.alpha);

    result =
        Toolkit
          .getDefaultToolkit().createImage(
            new FilteredImageSource(input.getSource(), filter));

    // The ImageIcon only blocks until the filtered image is fully produced; it is then discarded.
    new ImageIcon(result);
    return result;
  }

  public static class TransparencyFilter extends RGBImageFilter {
    protected float alpha;

    public TransparencyFilter(
        final float alpha) {
      this.alpha = alpha;
    }

    @Override
    public int filterRGB(
        final int x,
        final int y,
        final int rgba) {
      final int rgb = (rgba & 0xffffff);
      // Masking after the shift removes sign extension from the top byte. Source alpha 255 with a
      // fraction of 0.25 gives 255 * 0.75 = 191.25, truncated to 191, then shifted back into the
      // top byte.
      final int alpha =
          (int)((((rgba >> 24) & 0xff) * (1f - this.alpha))) << 24;

      return rgb | alpha;
    }
  }
}
