/*
 * Runs a list of other image filters in sequence rather than processing pixels itself.
 * setParameters appends each filter from filtersParam through addFilter. applyFilters then passes
 * the image through each filter's produceImage in list order before the superclass step, and
 * filterColorValue passes a single color through each filter's filterColor in the same way.
 * Because the work happens in the child filters, the per-pixel filter method is not supported, and
 * getScaledImage defers to the parent image.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.cezanne.util.ListPropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@CodeGroup("cezanne-core")
public class FilterChain extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {

  private static final String FILTER_ID = decode("");
  
  private static final String UNSUPPORTED_MESSAGE = decode("");

  /**
   * Has a null name and is not reported by getParameterInfos.
   */
  public static final PropertySpec<List<CezanneImageFilter>> filtersParam
    = new ListPropertySpec<CezanneImageFilter>(null, CezanneImageFilter.class);
  
  /**
   * Stays null until the first addFilter call. Each loop over it checks for null first, so a chain
   * without filters skips straight to the next step.
   */
  protected List<CezanneImageFilter> filters;
  
  @Override
  public String getID() {
    return FILTER_ID;
  }
  
  @Override
  public void setParameters(ParameterSet parameters) {
    super.setParameters(parameters);
    for (CezanneImageFilter filter : parameters.getValue(filtersParam)) {
      addFilter(filter);
    }
  }

  @Override
  public List<PropertySpec<?>> getParameterInfos() {
    return Collections.emptyList();
  }
  
  @Override
  protected CIFAbstract.FilterRunParameters createRunParameters(CezanneContext<?> context) {
    return new CIFAbstract.FilterRunParameters();
  }
  
  @Override
  protected int filter(
      int rgb, CIFAbstract.FilterRunParameters parameters, int index) {
    // Always throws, because pixel work is delegated to the chained filters.
    throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
  }
  
  @Override
  protected int getPassCount() {
    return 0;
  }
  
  /**
   * Filters are kept in insertion order, which is also the order in which they are applied.
   * Duplicates are allowed, and each call appends to the list already held.
   */
  public void addFilter(CezanneImageFilter filter) {
    if (filters == null) {
      filters = new ArrayList<CezanneImageFilter>();
    }
    filters.add(filter);
  }
  
  @Override
  protected CezanneProducedImage applyFilters(
      CezanneContext<?> context, CezanneProducedImage image, CezanneScaling paraScaling,
      CezanneImageCache imgCache, URL contextURL) {
    if (filters != null) {
      for (CezanneImageFilter filter : filters) {
        // Each filter receives the previous filter's output, so for filters A then B the result is
        // B applied to A's image.
        image = filter.produceImage(context, image, paraScaling, imgCache, contextURL);
      }
    }
    return super.applyFilters(context, image, paraScaling, imgCache, contextURL);
  }

  @Override
  protected ScaledImage getScaledImage(
      CezanneProducedImage image, ImageType imageType, GraphicsConfiguration gc,
      boolean outerResampleAllowed, Insets pad) throws ImageContentsLostException {
    // A produced image without a parent yields null. Otherwise the parent's scaled image is
    // requested, with null passed for the graphics configuration instead of gc.
    CezanneProducedImage parent = image.getParent();
    if (parent == null) {
      return null;
    }
    return parent.getScaledImage(imageType, null, outerResampleAllowed, pad);
  }
  
  @Override
  protected int filterColorValue(
      CezanneContext<?> context, int rgb, CezanneId paraId, ColorUsage paraUsage) {
    if (filters != null) {
      for (CezanneImageFilter filter : filters) {
        // Uses the same order as applyFilters: the color leaving one filter is the input to the
        // next.
        rgb = filter.filterColor(context, rgb, paraId, paraUsage);
      }
    }
    return rgb;
  }
  
  /** Decodes a string constant that is stored XOR-obfuscated. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0: mask = 119; break;
        case 1: mask = 116; break;
        case 2: mask = 22; break;
        case 3: mask = 121; break;
        default: mask = 12; break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }
}
