/*
 * Renders a fixed-size image from a list of painters. configure reads width, height and an opacity
 * switch from the config source, readChildren collects Painter components, and createImage2
 * creates a compatible image of that size and lets each painter draw over the full area in the
 * order added.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.cezanne.painter.Painter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneImagePaint extends CezanneImage {
  /**
   * Key names built when the class loads: width is read under the second key, height under the
   * third, the opacity switch under the first, and the fourth is the value that selects an opaque
   * image.
   */
  private static final String[] keys = {
      decode(""), decode(""), decode(""), decode("")
  };

  protected int width;
  protected int height;
  protected int transparency;

  protected List<Painter> painters;

  public CezanneImagePaint() {
  }

  // restores an encoded string constant
  private static String decode(
      final String encoded) {
    final char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      final int mask;
      switch (index % 5) {
        case 0:
          mask = 121;
          break;
        case 1:
          mask = 79;
          break;
        case 2:
          mask = 115;
          break;
        case 3:
          mask = 87;
          break;
        default:
          mask = 37;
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
    super.configure(config);

    // Integer.parseInt throws NumberFormatException when a value is missing or not a number, so
    // width and height must both be configured.
    this.width =
        Integer.parseInt(config.getValue(keys[1]));
    this.height =
        Integer.parseInt(config.getValue(keys[2]));
    // Only a case-insensitive match with the fourth key gives OPAQUE; any other value, including a
    // missing one, gives TRANSLUCENT.
    this.transparency =
        keys[3].equalsIgnoreCase(config
          .getValue(keys[0]))
            ? Transparency.OPAQUE
            : Transparency.TRANSLUCENT;
  }

  @Override
  public void readChildren(
      final ComponentResolver iter) {
    while (iter.hasNext()) {
      this.addPainter(iter
        .next(Painter.class));
    }
  }

  protected void addPainter(
      final Painter painter) {
    if (painter == null) {
      return;
    }

    if (this.painters == null) {
      this.painters =
        new ArrayList<Painter>();
    }

    this.painters.add(painter);
  }

  @Override
  protected Object fillCacheKey(
      final CacheKey cacheKey) {
    // The key holds this instance rather than width, height or painters, so whether two keys match
    // depends on how the instance itself is compared.
    cacheKey.addValue(this);

    return cacheKey;
  }

  /**
   * @return an {@link BufferedImage} which renders the specified painter settings.
   */
  @Override
  protected Image createImage2(
      final ImageCache imageCache) {
    final BufferedImage img =
        this.context.getImageFactory().createCompatibleBufferedImage(this.context,
            this.width, this.height,
            this.transparency);

    // Without painters the image is returned as created, with no Graphics2D opened.
    if (this.painters != null
        && !this.painters.isEmpty()) {
      final Graphics2D g = img.createGraphics();

      for (Painter p : this.painters) {
        p.paint(
            this.context, g,
            0, 0, this.width,
            this.height);
      }

      g.dispose();
    }

    return img;
  }
}
