/*
 * Mixes the colour channels of each pixel using six weights read from the style attributes.
 * setParameters stores the weights, and createRunParameters returns null when all six are zero.
 * populateCacheKey puts the six weights into the cache key in a fixed order. filter then rebuilds
 * each channel as a blend of its own value and a weighted mix of the other two, keeping alpha as
 * it is.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ChannelMixFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
  private static final String[] strings;

  // Decodes the XOR-obfuscated string table.
  static {
    String[] t = new String[7];
    char[] chars;

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 57 : (k % 5) == 1 ? 49 : (k % 5) == 2 ? 47 : (k % 5) == 3 ? 90 : 9;
      if (l <= 1) {
        break;
      }
    }
    t[0] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 57 : (k % 5) == 1 ? 49 : (k % 5) == 2 ? 47 : (k % 5) == 3 ? 90 : 9;
      if (l <= 1) {
        break;
      }
    }
    t[1] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 57 : (k % 5) == 1 ? 49 : (k % 5) == 2 ? 47 : (k % 5) == 3 ? 90 : 9;
      if (l <= 1) {
        break;
      }
    }
    t[2] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 57 : (k % 5) == 1 ? 49 : (k % 5) == 2 ? 47 : (k % 5) == 3 ? 90 : 9;
      if (l <= 1) {
        break;
      }
    }
    t[3] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 57 : (k % 5) == 1 ? 49 : (k % 5) == 2 ? 47 : (k % 5) == 3 ? 90 : 9;
      if (l <= 1) {
        break;
      }
    }
    t[4] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 57 : (k % 5) == 1 ? 49 : (k % 5) == 2 ? 47 : (k % 5) == 3 ? 90 : 9;
      if (l <= 1) {
        break;
      }
    }
    t[5] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 57 : (k % 5) == 1 ? 49 : (k % 5) == 2 ? 47 : (k % 5) == 3 ? 90 : 9;
      if (l <= 1) {
        break;
      }
    }
    t[6] = new String(chars).intern();

    strings = t;
  }

  /**
   * All six weights default to 0, and a zero weight leaves its channel unchanged.
   */
  public static final ParameterKey<Float> greenShareParam = new ParameterKey<Float>(strings[2],
      Float.class, Float.valueOf(0f), false);

  public static final ParameterKey<Float> redMixParam = new ParameterKey<Float>(strings[4],
      Float.class, Float.valueOf(0f), false);

  public static final ParameterKey<Float> blueShareParam = new ParameterKey<Float>(strings[3],
      Float.class, Float.valueOf(0f), false);

  public static final ParameterKey<Float> greenMixParam = new ParameterKey<Float>(strings[5],
      Float.class, Float.valueOf(0f), false);

  public static final ParameterKey<Float> redShareParam = new ParameterKey<Float>(strings[6],
      Float.class, Float.valueOf(0f), false);

  public static final ParameterKey<Float> blueMixParam = new ParameterKey<Float>(strings[1],
      Float.class, Float.valueOf(0f), false);

  protected float greenShare;
  protected float redMix;
  protected float blueShare;
  protected float greenMix;
  protected float redShare;
  protected float blueMix;

  public String getID() {
    return strings[0];
  }

  /**
   * Each weight is stored without range checks; values outside 0..1 can push a channel past 0..255
   * before clamp is applied.
   */
  public void setParameters(StyleAttributes a) {
    super.setParameters(a);
    greenShare = a.get(greenShareParam).floatValue();
    redMix = a.get(redMixParam).floatValue();
    blueShare = a.get(blueShareParam).floatValue();
    greenMix = a.get(greenMixParam).floatValue();
    redShare = a.get(redShareParam).floatValue();
    blueMix = a.get(blueMixParam).floatValue();
  }

  public List<ParameterKey<?>> getParameterInfos() {
    List<ParameterKey<?>> l = new ArrayList<ParameterKey<?>>();
    l.add(greenShareParam);
    l.add(redMixParam);
    l.add(blueShareParam);
    l.add(greenMixParam);
    l.add(redShareParam);
    l.add(blueMixParam);
    return l;
  }

  protected FilterRunParameters createRunParameters(CezanneContext<?> c) {
    // Any single non-zero weight is enough to turn on pixel processing.
    if (greenShare != 0f || redMix != 0f || blueShare != 0f
        || greenMix != 0f || redShare != 0f || blueMix != 0f) {
      return new FilterRunParameters();
    } else {
      // With all values zero every pixel stays unchanged, so no run parameters are returned.
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.gardarix.cezanne.image.filter.CIFAbstract#populateCacheKey(de.gardarix.cezanne.image.CezanneProducedImage
   * , de.gardarix.cezanne.cache.CezanneCacheKey)
   */
  @Override
  protected void populateCacheKey(final CezanneProducedImage producedImage, final CezanneCacheKey key) {
    // All six weights go into the key, so two configurations differing in any weight get separate
    // cache entries; a new weight must be added here as well.
    super.populateCacheKey(producedImage, key);
    key.addParameter(greenShare);
    key.addParameter(redMix);
    key.addParameter(blueShare);
    key.addParameter(greenMix);
    key.addParameter(redShare);
    key.addParameter(blueMix);
  }

  /**
   * Worked example: with redMix 0.5, greenShare 1 and the rest 0, the pixel 0xFF804020 (r 128, g
   * 64, b 32) gives newR = round(0.5*64 + 0.5*128) = 96, while green and blue stay 64 and 32, so
   * the result is 0xFF604020.
   */
  protected int filter(int argb, FilterRunParameters runParameters, int index) {
    // Alpha stays in place, already shifted, and is ORed back in unchanged.
    int alpha = argb & 0xFF000000;
    // The arithmetic shift can carry sign bits in from alpha, and the 0xFF mask removes them.
    int r = (argb >> 16) & 0xFF;
    int g = (argb >> 8 & 0xFF);
    int b = (argb & 0xFF);

    // Each channel is blended with a weighted mix of the other two channels.
    int newR = Math.round(redMix * (greenShare * g + (1 - greenShare) * b)
          + (1 - redMix) * r);
    // Green blends blue and red (blueShare is blue's part), and blue below blends red and green
    // (redShare is red's part), so each share weights the channel after the one being changed.
    int newG = Math.round(greenMix * (blueShare * b + (1 - blueShare) * r)
          + (1 - greenMix) * g);
    int newB = Math.round(blueMix * (redShare * r + (1 - redShare) * g)
          + (1 - blueMix) * b);

    // Shifts bind tighter than OR here, so each clamped channel goes back to its byte position
    // before the OR.
    return alpha
          | clamp(newR) << 16
          | clamp(newG) << 8
          | clamp(newB);
  }
}
