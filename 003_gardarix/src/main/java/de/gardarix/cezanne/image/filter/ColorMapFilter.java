/*
 * Replaces exact pixel colors with configured target colors. setParameters reads a flat list of
 * from/to pairs into colorMap, optionally masking off alpha, and records whether any pair actually
 * changes a color. createRunParameters checks that flag, filter looks each pixel up in the table,
 * and populateCacheKey writes the alpha mode and every pair into the cache key, so maps that
 * differ yield keys that differ.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.cezanne.util.ListPropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ColorMapFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {

  private static final String FILTER_ID = decode("");

  public static final PropertySpec<Boolean> preserveAlphaParam
    = new PropertySpec<Boolean>(decode(""), Boolean.class, Boolean.TRUE, false);
  
  public static final PropertySpec<List<Integer>> colorPairsParam
    = new ListPropertySpec<Integer>(decode(""), Integer.class);
  
  /**
   * Row i holds pair i as {from, to}. There is room for 256 rows, and mapSize counts the filled
   * ones.
   */
  protected int[][] colorMap = new int[256][2];
  protected int mapSize = 0;
  protected boolean hasMapping = false;
  protected boolean preserveAlpha;
  
  @Override
  public String getID() {
    return FILTER_ID;
  }
  
  @Override
  public void setParameters(ParameterSet parameters) {
    super.setParameters(parameters);
    preserveAlpha = parameters.getValue(preserveAlphaParam);
    // With preserveAlpha, the mask drops the top byte of both colors, so matching and the stored
    // target ignore alpha and filter puts back the pixel's own alpha.
    int colorMask = preserveAlpha? 0xFFFFFF : 0xFFFFFFFF;
    List<Integer> colors = parameters.getValue(colorPairsParam);
    int count = colors.size();
    // The list is read two entries at a time as from, to. For example, [red, blue, green, green]
    // yields red to blue and green to green, and only the first of those pairs sets hasMapping.
    for (int i = 0; i < count; i+=2) {
      Integer icF = colors.get(i);
      Integer icTo = colors.get(i + 1);
      int cF = icF & colorMask;
      int cTo = icTo & colorMask;
      colorMap[mapSize][0] = cF;
      colorMap[mapSize][1] = cTo;
      ++mapSize;
      hasMapping |= cF != cTo;
    }
  }

  @Override
  public List<PropertySpec<?>> getParameterInfos() {
    List<PropertySpec<?>> result = new ArrayList<PropertySpec<?>>();
    result.add(preserveAlphaParam);
    result.add(colorPairsParam);
    return result;
  }
  
  @Override
  protected CIFAbstract.FilterRunParameters createRunParameters(CezanneContext<?> context) {
    // Returns null when there are no pairs or when every pair maps a color to itself.
    if (!hasMapping) {
      return null;
    }
    return new CIFAbstract.FilterRunParameters();
  }
  
  @Override
  protected int getPassCount() {
    return 0;
  }

  @Override
  protected void populateCacheKey(CezanneProducedImage source, CezanneCacheKey key) {
    super.populateCacheKey(source, key);
    
    // Add the alpha mode and every mapped color pair to the key
    key.addParameter(preserveAlpha);
    for (int i = 0; i < mapSize; ++i) {
      key.addParameter(colorMap[i][0]);
      key.addParameter(colorMap[i][1]);
    }
  }
  
  @Override
  protected int filter(int argb, CIFAbstract.FilterRunParameters parameters, int index) {
    int alpha = preserveAlpha? (argb & 0xFF000000) : 0;
    int col = preserveAlpha? (argb & 0x00FFFFFF) : argb;
    
    // Scanning backwards from the last pair means a later pair wins for a repeated source color:
    // with red to blue followed by red to green, red becomes green. With preserveAlpha, 0x80FF0000
    // is compared as 0x00FF0000 and its 0x80 alpha is put back on the target. A pixel with no
    // match is returned unchanged.
    for (int i = mapSize - 1; i >= 0; --i) {
      if (colorMap[i][0] == col) {
        return alpha | colorMap[i][1];
      }
    }
    return argb;
  }
  
  /** Decodes a string constant that is stored XOR-obfuscated. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0: mask = 108; break;
        case 1: mask = 1; break;
        case 2: mask = 44; break;
        case 3: mask = 127; break;
        default: mask = 46; break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }
}
