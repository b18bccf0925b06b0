/*
 * Composes one image by drawing several child images over each other in list order. Children come
 * from the path constructor, from up to three config paths, from a copied list, or from child
 * components read through readChildren; each path becomes a CezanneImagePhysical bound to this
 * image's theme locator. Attach and detach are forwarded to every child, the cache key is the
 * sequence of the children's keys, and createImage2 sizes a translucent canvas from the first
 * child and overlays each child onto it.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneImageOverlay extends CezanneImage {
  /**
   * Created lazily by addImage, so it stays null until a child is added; every method that reads
   * it checks for null first.
   */
  protected List<CezanneImage> children;

  private final static String[] keys = {
      decode(""), decode(""), decode("")
  };

  public CezanneImageOverlay() {
  }

  public CezanneImageOverlay(
      final CezanneThemeLocator themeLocator,
      final String p1,
      final String p2,
      final String p3) {
    super(themeLocator);

    this.addImagePath(p1);
    this.addImagePath(p2);
    this.addImagePath(p3);
  }

  public CezanneImageOverlay(
      final CezanneThemeLocator themeLocator,
      final List<CezanneImage> resolvers) {
    super(themeLocator);

    // The list is copied, so later changes to the caller's list do not affect this overlay.
    this.children = new ArrayList<CezanneImage>(resolvers);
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
          mask = 68;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 10;
          break;
        default:
          mask = 66;
          break;
      }
      chars[index] = (char)(chars[index] ^ mask);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * A null path adds nothing, which lets absent config values and null constructor arguments pass
   * through.
   */
  protected void addImagePath(
      final String p1) {
    if (p1 == null) {
      return;
    }

    this.addImage(
        new CezanneImagePhysical(
            this.themeLocator,
            p1));
  }

  protected void addImage(
      final CezanneImage cezanneImage) {
    if (cezanneImage == null) {
      return;
    }

    if (this.children == null) {
      this.children =
        new ArrayList<CezanneImage>();
    }

    this.children.add(cezanneImage);
  }

  @Override
  public void configure(
      final ConfigSource config) {
    // parse complete config
    super.configure(config);

    // add images
    this.addImagePath(config.getValue(keys[1]));
    // Paths are added for the second, first and third key in that order, which is also the drawing
    // order.
    this.addImagePath(config.getValue(keys[0]));
    this.addImagePath(config.getValue(keys[2]));
  }

  @Override
  public void readChildren(
      final ComponentResolver iter) {
    while (iter.hasNext()) {
      this.addImage(
          iter.next(CezanneImage.class));
    }
  }

  @Override
  protected void onAttach() {
    // The first RuntimeException is kept and rethrown only after every child has been tried, so
    // one failing child does not leave the rest unattached; later exceptions are dropped.
    RuntimeException r = null;
    if (this.children != null) {
      for (CezanneImage childRef : this.children) {
        try {
          childRef.attach(this.context);
        }
        catch (final RuntimeException e) {
          if (r == null) {
            r = e;
          }
        }
      }
    }

    if (r != null) {
      throw r;
    }
  }

  @Override
  protected void onDetach() {
    // Same pattern as onAttach: every child is released even if an earlier one throws, and the
    // first exception is rethrown at the end.
    RuntimeException r = null;

    if (this.children != null) {
      for (CezanneImage childRef : this.children) {
        try {
          childRef.release();
        }
        catch (final RuntimeException e) {
          if (r == null) {
            r = e;
          }
        }
      }
    }

    if (r != null) {
      throw r;
    }
  }

  @Override
  protected Object fillCacheKey(
      final CacheKey cacheKey) {
    // Each child's own cache key is appended in list order, so reordering children changes the
    // key.
    if (this.children != null) {
      for (CezanneImage child : this.children) {
        cacheKey.addValue(child.getCacheKey());
      }
    }

    return cacheKey;
  }

  @Override
  protected Image createImage2(
      final ImageCache imageCache) {
    // cumulate all base images and overlay them
    BufferedImage res = null;

    if (this.children != null) {
      CezanneImageUtil util =
        context.getLookAndFeel().getImageUtil();
      for (CezanneImage child : this.children) {
        // create on demand
        if (res == null) {
          // The canvas takes its width and height from the first child; later children do not
          // change its size.
          res =
            this.context.getImageFactory().createCompatibleBufferedImage(context,
                child.getImage2().getWidth(null),
                child.getImage2().getHeight(null),
                Transparency.TRANSLUCENT);
        }

        // overlay
        util.overlay(res,
            child.getImage2());
      }

    }

    // Null when there are no children.
    return res;
  }
}
