/*
 * Turns each pixel gray by computing a weighted intensity from its red, green and blue bytes and
 * writing that value to all three channels, keeping the alpha byte unchanged.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.util.Collections;
import java.util.List;

@CodeGroup("cezanne-core")
public class GrayscaleFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
  private static final String FILTER_ID = decode("");

  @Override
  public String getID() {
    return FILTER_ID;
  }
  
  @Override
  public List<PropertySpec<?>> getParameterInfos() {
    return Collections.emptyList();
  }
  
  @Override
  protected CIFAbstract.FilterRunParameters createRunParameters(CezanneContext<?> ctx) {
    return new CIFAbstract.FilterRunParameters();
  }

  @Override
  protected int filter(
      int rgb, CIFAbstract.FilterRunParameters parameters, int index) {
    int alpha = rgb & 0xFF000000;
    int red = (rgb >> 16) & 0xFF;
    int green = (rgb >> 8) & 0xFF;
    int blue = rgb & 0xFF;
    // The weights sum to 256, so shifting right by 8 divides by that total and the result stays
    // within 0 to 255. White gives (255*256)>>8 = 255, and pure red gives 19635>>8 = 76.
    int intensity = (red * 77 + green * 151 + blue * 28) >> 8;
    red = intensity;
    green = intensity;
    blue = intensity;
    return alpha | (red << 16) | (green << 8) | blue;
  }
  
  /** Decodes a string constant that is stored XOR-obfuscated. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0: mask = 7; break;
        case 1: mask = 99; break;
        case 2: mask = 39; break;
        case 3: mask = 20; break;
        default: mask = 122; break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }
}
