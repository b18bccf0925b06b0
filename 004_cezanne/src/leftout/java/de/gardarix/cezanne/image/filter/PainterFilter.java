/*
 * Builds an image by running a list of painters over a blank width by height canvas, rather than
 * by changing the pixels of an input image. setParameters reads the size, the antialias flag and
 * the painters, and it must run before the other methods because they read those fields.
 * populateCacheKey makes each painter part of the cache key. renderImage creates the canvas, lends
 * its graphics to the context while every painter draws, then converts the result to the requested
 * output type. filter returns each value unchanged, so no pixel mapping takes place.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.painter.CezannePainter;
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
public class PainterFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
  private static final String[] strings;

  // Decodes the XOR-obfuscated string table.
  static {
    String[] t = new String[5];
    char[] chars;

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 58 : (k % 5) == 1 ? 82 : (k % 5) == 2 ? 67 : (k % 5) == 3 ? 33 : 107;
      if (l <= 1) {
        break;
      }
    }
    t[0] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 58 : (k % 5) == 1 ? 82 : (k % 5) == 2 ? 67 : (k % 5) == 3 ? 33 : 107;
      if (l <= 1) {
        break;
      }
    }
    t[1] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 58 : (k % 5) == 1 ? 82 : (k % 5) == 2 ? 67 : (k % 5) == 3 ? 33 : 107;
      if (l <= 1) {
        break;
      }
    }
    t[2] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 58 : (k % 5) == 1 ? 82 : (k % 5) == 2 ? 67 : (k % 5) == 3 ? 33 : 107;
      if (l <= 1) {
        break;
      }
    }
    t[3] = new String(chars).intern();

    chars = "".toCharArray();
    for (int k = 0, l = chars.length; k < l || l <= 1; k++) {
      chars[k] ^= (k % 5) == 0 ? 58 : (k % 5) == 1 ? 82 : (k % 5) == 2 ? 67 : (k % 5) == 3 ? 33 : 107;
      if (l <= 1) {
        break;
      }
    }
    t[4] = new String(chars).intern();

    strings = t;
  }

  /**
   * Width and height both default to 0; renderImage uses them directly as the canvas size and as
   * the area each painter fills.
   */
  public static final ParameterKey<Integer> widthParam = new ParameterKey<Integer>(strings[1],
      Integer.class, Integer.valueOf(0), true);

  public static final ParameterKey<Integer> heightParam = new ParameterKey<Integer>(strings[4],
      Integer.class, Integer.valueOf(0), true);

  public static final ParameterKey<Boolean> antialiasParam = new ParameterKey<Boolean>(strings[3],
      Boolean.class, Boolean.TRUE, false);

  public static final ParameterKey<List<CezannePainter>> painterParam =
      new ListParameterKey<CezannePainter>(strings[2], CezannePainter.class);

  /**
   * Created with a null name, so it can only be read through the key object itself;
   * getParameterInfos leaves it out, but setParameters still reads it.
   */
  public static final ParameterKey<List<CezannePainter>> extraPainterParam =
      new ListParameterKey<CezannePainter>(null, CezannePainter.class);

  protected int width;
  protected int height;
  protected int antialiasLevel;
  protected List<CezannePainter> painters;

  /**
   * Clears the inherited pixelFiltering flag, since the output here comes from renderImage and not
   * from per-pixel filter calls.
   */
  public PainterFilter() {
    pixelFiltering = false;
  }

  public String getID() {
    return strings[0];
  }

  public void setParameters(StyleAttributes a) {
    super.setParameters(a);
    width = a.get(widthParam).intValue();
    height = a.get(heightParam).intValue();
    // Maps the flag to a level: the default TRUE gives 3 and false gives 1.
    antialiasLevel = a.get(antialiasParam).booleanValue() ? 3 : 1;

    // A fresh list is built on each call, so painters from an earlier configuration never carry
    // over; painterParam entries come first and extraPainterParam entries follow, which sets the
    // drawing order.
    painters = new ArrayList<CezannePainter>();
    painters.addAll(a.get(painterParam));
    painters.addAll(a.get(extraPainterParam));
  }

  public List<ParameterKey<?>> getParameterInfos() {
    List<ParameterKey<?>> l = new ArrayList<ParameterKey<?>>();
    l.add(widthParam);
    l.add(heightParam);
    l.add(antialiasParam);
    l.add(painterParam);
    return l;
  }

  protected FilterRunParameters createRunParameters(CezanneContext<?> c) {
    return new FilterRunParameters();
  }

  /**
   * Zero means the filter can run with no input image, because renderImage draws everything
   * itself.
   */
  protected int getMinimumInputs() {
    return 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.gardarix.cezanne.image.filter.CIFAbstract#populateCacheKey(de.gardarix.cezanne.image.CezanneProducedImage
   * , de.gardarix.cezanne.cache.CezanneCacheKey)
   */
  @Override
  protected void populateCacheKey(final CezanneProducedImage producedImage, final CezanneCacheKey key) {
    super.populateCacheKey(producedImage, key);
    // Each painter becomes a key parameter, so a change to the painter list leads to a different
    // cache entry.
    if (painters != null) {
      for (final CezannePainter painter : painters) {
        key.addParameter(painter);
      }
    }
  }

  protected ScaledImage renderImage(CezanneProducedImage image, ImageType outputType, GraphicsConfiguration gc,
      boolean processParameter, Insets insets) throws ImageContentsLostException {
    CezanneContext<?> context = image.getContext();
    CezanneImageUtil imageUtil = context.getImageUtil();

    // Painting happens on an image of a writable type chosen for the requested type, and the
    // result is converted back to outputType afterwards.
    ImageType localOutputType = ImageType.getRecommendedWritableOutputType(outputType, outputType);
    Image localImage = imageUtil.createImage(width, height, localOutputType, gc);
    if (painters != null) {
      Graphics graphics = localImage.getGraphics();
      // Registers the image graphics with the context and restores the previous one afterwards.
      Graphics restoreGraphics = context.setGraphics(graphics);
      // Painters run in list order on the same graphics and each covers the full canvas from 0,0,
      // so later painters draw over earlier ones.
      try {
        for (CezannePainter painter : painters) {
          painter.paint(context, graphics, 0, 0, width, height);
        }
      } finally {
        // The finally block restores the previous context graphics even when a painter throws; in
        // that case the exception then propagates out of renderImage.
        context.setGraphics(restoreGraphics);
      }
      graphics.dispose();
    }

    // Converts the painted canvas to the caller's outputType, which may differ from the writable
    // type used for painting.
    Image outputImage = imageUtil.getImage(localImage, outputType, gc);
    return new ScaledImage(outputImage, image.getScaling().getCumulatedScale(10));
  }

  /**
   * Returns the value unchanged, so any pixel pass leaves the image as it is.
   */
  protected int filter(int c, FilterRunParameters rli, int pixel) {
    return c;
  }
}
