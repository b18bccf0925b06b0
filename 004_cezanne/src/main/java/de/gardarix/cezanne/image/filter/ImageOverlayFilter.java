/*
 * Combines a list of images by drawing them one on top of another into a single output image.
 * Configured images are turned into produced images when createProducedImage runs, and they are
 * stored as inputs of a CompositeImage. The cache key is built only from those inputs' cache keys.
 * renderImage fetches each input's scaled image, sizes the result from the first input that has an
 * image, and draws every input at the origin in list order. The per-pixel filter and mapColor
 * entry points throw, so this filter works only through renderImage.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.ListParameterKey;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ImageOverlayFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
  public static final ParameterKey<List<CezanneImage>> imagesParam =
      new ListParameterKey<CezanneImage>(null, CezanneImage.class);

  /**
   * Stays null until the first addImage call; createProducedImage handles the null case by
   * producing a composite with no inputs.
   */
  protected List<CezanneImage> images;

  /**
   * Produced image that keeps the per-input produced images in the order they were added, which is
   * also the drawing order.
   */
  protected static class CompositeImage extends CIFAbstract.DefaultProducedImage {
    protected List<CezanneProducedImage> inputs = new ArrayList<CezanneProducedImage>();

    public CompositeImage(CIFAbstract<?> filter, Object filterParameters, CezanneContext<?> c,
        CezanneProducedImage i, CezanneScaling s, CezanneImageCache ic) {
      super(filter, filterParameters, c, i, s, ic);
    }

    public void addInput(CezanneProducedImage input) {
      inputs.add(input);
    }

    /**
     * Returns the live list and not a copy, so callers see later additions.
     */
    public List<CezanneProducedImage> getInputs() {
      return inputs;
    }
  }

  public ImageOverlayFilter() {
    pixelFiltering = false;
  }

  public String getID() {
    return strings[1];
  }

  /**
   * images is never cleared here, so each call appends its images to those already held, and
   * duplicates are kept.
   */
  public void setParameters(StyleAttributes a) {
    super.setParameters(a);
    for (CezanneImage image : a.get(imagesParam)) {
      addImage(image);
    }
  }

  /**
   * Returns an empty list, so imagesParam is not advertised even though setParameters reads it.
   */
  public List<ParameterKey<?>> getParameterInfos() {
    return java.util.Collections.emptyList();
  }

  protected FilterRunParameters createRunParameters(CezanneContext<?> c) {
    return new FilterRunParameters();
  }

  /**
   * Zero allows the filter to run with no input image, because the overlay sources come from the
   * images list.
   */
  protected int getMinimumInputs() {
    return 0;
  }

  public void addImage(CezanneImage image) {
    if (images == null) {
      images = new ArrayList<CezanneImage>();
    }
    images.add(image);
  }

  /**
   * Each configured image is produced with the same context, scaling and cache as the composite,
   * so all inputs share one scaling.
   */
  protected CezanneProducedImage createProducedImage(CIFAbstract.FilterRunParameters rp,
      CezanneContext<?> c, CezanneProducedImage i, CezanneScaling s, CezanneImageCache ic) {
    CompositeImage image = new CompositeImage(this, rp, c, i, s, ic);
    if (images != null) {
      for (CezanneImage img : images) {
        CezanneProducedImage input = img.createProducedImage(c, s, ic);
        image.addInput(input);
      }
    }

    return image;
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.gardarix.cezanne.image.filter.CIFAbstract#populateCacheKey(de.gardarix.cezanne.image.
   * CezanneProducedImage, de.gardarix.cezanne.cache.CezanneCacheKey)
   */
  @Override
  protected void populateCacheKey(final CezanneProducedImage producedImage, final CezanneCacheKey key) {
    // The cast relies on producedImage coming from createProducedImage, because any other type
    // throws ClassCastException. super is not called, so only the inputs' own cache keys make up
    // the key.
    final CompositeImage compositeImage = (CompositeImage) producedImage;
    for (final CezanneProducedImage image : compositeImage.getInputs()) {
      key.addParameter(image.getCacheKey());
    }
  }

  protected ScaledImage renderImage(CezanneProducedImage image, ImageType outputType,
      GraphicsConfiguration gc, boolean processParameter, Insets insets)
      throws ImageContentsLostException {
    CompositeImage compositeImage = (CompositeImage) image;
    CezanneImageUtil imageUtil = image.getContext().getImageUtil();

    // g being null also marks that no input had an image yet, and it guards both the result
    // creation and the final null return.
    Graphics g = null;
    Image result = null;
    float scale = 0f;
    for (CezanneProducedImage source : compositeImage.getInputs()) {
      ScaledImage producedSource = source.getScaledImage(null, null, processParameter, insets);
      Image sourceImage = producedSource.getImage();
      if (sourceImage == null) {
        // No source image.
        continue;
      }

      if (scale == 0f) {
        // Save scale of first source image.
        scale = producedSource.getScale();
      }

      // Result size comes from the first source that has an image; for inputs (no image, A 100x50,
      // B 200x200) the result is 100x50 and B is clipped to it.
      if (g == null) {
        result =
            imageUtil.createImage(sourceImage.getWidth(null), sourceImage.getHeight(null), outputType, gc);
        g = result.getGraphics();
      }

      // Every source is drawn at the origin without scaling, so later sources cover earlier ones
      // where they overlap.
      g.drawImage(sourceImage, 0, 0, null);
    }

    // Reached when there are no inputs or none had an image, and the caller then gets null.
    if (g == null) {
      return null;
    }

    g.dispose();

    // Scale is that of the first source with an image, unless that scale was 0, in which case a
    // later source's scale is taken.
    return new ScaledImage(result, scale);
  }

  @Override
  protected int filter(int argb, FilterRunParameters runParameters, int index) {
    // Per-pixel filtering is not supported, because the output comes only from renderImage.
    throw new UnsupportedOperationException(strings[2]);
  }

  @Override
  protected int mapColor(CezanneContext<?> c, int color, CezanneId id, ColorUsage usage) {
    // Colour mapping is not supported here either, so callers must not route colour lookups
    // through this filter.
    throw new UnsupportedOperationException(strings[0]);
  }

  private static final String[] strings;

  // Decodes the XOR-obfuscated string table.
  static {
    String[] t = new String[3];
    char[] chars;

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 27 : (k % 5) == 1 ? 8 : (k % 5) == 2 ? 118 : (k % 5) == 3 ? 12 : 74;
      if (l <= 1) {
        break;
      }
    }
    t[0] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 27 : (k % 5) == 1 ? 8 : (k % 5) == 2 ? 118 : (k % 5) == 3 ? 12 : 74;
      if (l <= 1) {
        break;
      }
    }
    t[1] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 27 : (k % 5) == 1 ? 8 : (k % 5) == 2 ? 118 : (k % 5) == 3 ? 12 : 74;
      if (l <= 1) {
        break;
      }
    }
    t[2] = new String(chars).intern();

    strings = t;
  }
}
