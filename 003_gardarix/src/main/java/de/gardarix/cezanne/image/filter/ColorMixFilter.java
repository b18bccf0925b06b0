/*
 * Remaps each pixel's RGB through up to three colors: the pixel's red fraction scales the first
 * color, its green fraction the second and its blue fraction the third, and the scaled colors are
 * summed per channel. setParameters stores the three CezanneColor settings. createRunParameters
 * resolves them to AWT colors against the context and unpacks their components into
 * ColorMixParams, which filter reads for every pixel. populateCacheKey adds the three resolved
 * colors, taken from the source image's source object, to the key.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ColorMixFilter extends CIFMultithreaded<ColorMixFilter.ColorMixParams> {
  
  private static final String FILTER_ID = decode("");
  
  public static final PropertySpec<CezanneColor> firstColorParam = new PropertySpec<CezanneColor>(
    decode(""), CezanneColor.class, null, false);
  
  public static final PropertySpec<CezanneColor> secondColorParam = new PropertySpec<CezanneColor>(
    decode(""), CezanneColor.class, null, false);
  
  public static final PropertySpec<CezanneColor> thirdColorParam = new PropertySpec<CezanneColor>(
    decode(""), CezanneColor.class, null, false);
  
  /**
   * Any of the three may be null, and a null color contributes nothing in filter.
   */
  protected CezanneColor firstColor;
  protected CezanneColor secondColor;
  protected CezanneColor thirdColor;
  
  @Override
  public String getID() {
    return FILTER_ID;
  }
  
  @Override
  public void setParameters(ParameterSet paramSet) {
    super.setParameters(paramSet);
    firstColor = paramSet.getValue(firstColorParam);
    secondColor = paramSet.getValue(secondColorParam);
    thirdColor = paramSet.getValue(thirdColorParam);
  }

  @Override
  public List<PropertySpec<?>> getParameterInfos() {
    List<PropertySpec<?>> result = new ArrayList<PropertySpec<?>>();
    result.add(firstColorParam);
    result.add(secondColorParam);
    result.add(thirdColorParam);
    return result;
  }
  
  @Override
  protected ColorMixParams createRunParameters(CezanneContext<?> context) {
    // Each color is resolved against the current context, so one setting can give different RGB
    // values in different contexts.
    Color c1 = (firstColor == null)? null : firstColor.getColor(context);
    Color c2 = (secondColor == null)? null : secondColor.getColor(context);
    Color c3 = (thirdColor == null)? null : thirdColor.getColor(context);
    return new ColorMixParams(c1, c2, c3);
  }

  @Override
  protected void populateCacheKey(CezanneProducedImage source, CezanneCacheKey key) {
    super.populateCacheKey(source, key);
    
    ColorMixParams params = (ColorMixParams)source.getSourceObject();
    key.addColor(params.firstColor);
    key.addColor(params.secondColor);
    key.addColor(params.thirdColor);
  }
  
  @Override
  protected int filter(int argb, ColorMixParams parameters, int index) {
    // Each channel becomes a fraction from 0 to 1, which then weights a color's 0 to 255
    // components.
    float r1 = ((argb & 0xFF0000) >> 16) / 255F;
    float g1 = ((argb & 0x00FF00) >> 8) / 255F;
    float b1 = (argb & 0x0000FF) / 255F;
    
    float r = 0.0F;
    float g = 0.0F;
    float b = 0.0F;
    
    // Example: pixel 0xFF8000 gives r1 1.0 and g1 about 0.502. With a first color of (200, 0, 0)
    // and a second of (0, 0, 255), the sums come to r 200, g 0 and b about 128.
    if (parameters.firstColor != null) {
      r += r1 * parameters.firstRed;
      g += r1 * parameters.firstGreen;
      b += r1 * parameters.firstBlue;
    }
    
    if (parameters.secondColor != null) {
      r += g1 * parameters.secondRed;
      g += g1 * parameters.secondGreen;
      b += g1 * parameters.secondBlue;
    }
    
    if (parameters.thirdColor != null) {
      r += b1 * parameters.thirdRed;
      g += b1 * parameters.thirdGreen;
      b += b1 * parameters.thirdBlue;
    }
    
    // Alpha is copied unchanged from the input pixel.
    int rI = argb & 0xFF000000;
    // The sums can't be negative because every term is non-negative, so only the upper bound is
    // clamped, and the int cast truncates fractions. For example, pure white with first color
    // (200, 0, 0) and second color (100, 0, 0) gives r 300, which is clamped to 255.
    r = Math.min(255, (int)r);
    g = Math.min(255, (int)g);
    b = Math.min(255, (int)b);
    
    rI |= ((int)r) << 16;
    rI |= ((int)g) << 8;
    rI |= (int)b;
    
    return rI;
  }
  
  /** Decodes a string constant that is stored XOR-obfuscated. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0: mask = 118; break;
        case 1: mask = 126; break;
        case 2: mask = 117; break;
        case 3: mask = 125; break;
        default: mask = 123; break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }
  
  /**
   * Per-run snapshot of the resolved colors. Their components are unpacked to ints so filter makes
   * no Color calls per pixel, and a null color leaves its three components at 0.
   */
  protected static class ColorMixParams extends CIFAbstract.FilterRunParameters {
    public Color firstColor;
    public Color secondColor;
    public Color thirdColor;
    
    public int firstRed;
    public int firstGreen;
    public int firstBlue;
    
    public int secondRed;
    public int secondGreen;
    public int secondBlue;
    
    public int thirdRed;
    public int thirdGreen;
    public int thirdBlue;
    
    public ColorMixParams(Color c1, Color c2, Color c3) {
      firstColor = c1;
      secondColor = c2;
      thirdColor = c3;
      if (c1 != null) {
        firstRed = c1.getRed();
        firstGreen = c1.getGreen();
        firstBlue = c1.getBlue();
      }
      if (c2 != null) {
        secondRed = c2.getRed();
        secondGreen = c2.getGreen();
        secondBlue = c2.getBlue();
      }
      if (c3 != null) {
        thirdRed = c3.getRed();
        thirdGreen = c3.getGreen();
        thirdBlue = c3.getBlue();
      }
    }
    
    @Override
    public ColorMixParams replicateForThread() {
      return this;
    }
  }
}
