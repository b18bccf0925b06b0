/*
 * Loads one image from a theme resource path and hands out a theme-filtered view of it when a
 * filter exists. The path comes from the constructor or the config source and is turned into a URL
 * by the theme locator. getImage2 loads it through the look and feel's image utility at most once,
 * then wraps it in a context from the look and feel's theme filter when one is present. Both
 * constructors mark the image as not cacheable, and the path alone serves as its cache key.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.filter.CezanneFilterContext;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Image;
import java.net.URL;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneImagePhysical extends CezanneImage {
  private final static String key = decode("");

  protected String path;

  /**
   * Set after the first load attempt whether or not it produced an image, so a missing resource is
   * not looked up again.
   */
  protected transient boolean loaded;
  protected transient Image cachedImage;
  /**
   * Created once from the loaded image and its URL; stays null while the look and feel has no
   * theme filter, in which case that lookup repeats on each getImage2 call.
   */
  protected CezanneFilterContext<? extends Image> filterContext;

  public CezanneImagePhysical() {
    super();
    this.cacheable = false;
  }

  @PrivateAPI
  public CezanneImagePhysical(
      final CezanneThemeLocator themeLocator,
      final String path) {
    super(themeLocator);

    this.path = path;
    this.cacheable = false;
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
          mask = 22;
          break;
        case 1:
          mask = 45;
          break;
        case 2:
          mask = 122;
          break;
        case 3:
          mask = 95;
          break;
        default:
          mask = 107;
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

    this.path = config.getValue(key);
  }

  @Override
  public void readChildren(
      final ComponentResolver iter) {
    // EMPTY, we dont have children
  }

  @Override
  public String getName() {
    return this.path;
  }

  @Override
  protected Object fillCacheKey(
      final CacheKey cacheKey) {
    // Returns the path instead of the passed key, so the path string is the whole key.
    return this.path;
  }

  /**
   * Loads the image once, caches it and applies the theme filter if one
   * is available.
   */
  @Override
  public Image getImage2() {
    // load image if necessary, just ONCE
    if (!this.loaded) {
      if (this.path != null) {
        // createImage2 does not use its cache argument, so null is passed.
        this.cachedImage = this.createImage2(null);
      }

      // dont load it again!
      this.loaded = true;
    }

    // A null path or a load that gave null ends here with null on this call and every later one.
    if (this.cachedImage == null) {
      return null;
    }

    // filter image if necessary
    if (this.filterContext == null) {
      final CezanneThemeFilter themeFilter =
          this.context.getLookAndFeel().getThemeFilter();

      if (themeFilter != null) {
        this.filterContext =
            themeFilter.createContext(this.cachedImage,
                this.resolveUrl());
      }
    }

    return this.filterContext != null
      ? this.filterContext.getFiltered()
      : this.cachedImage;
  }

  @Override
  protected Image createImage2(
      final ImageCache imageCache) {
    return this.context.getLookAndFeel()
      .getImageUtil().loadImage(this.resolveUrl());
  }

  /**
   * Will simply delegate the {@link #path} information to
   * the {@link CezanneThemeLocator}.
   * 
   * @return the {@link URL} of the underlying resource
   */
  protected URL resolveUrl() {
    return this.themeLocator
      .getResourceURL(this.path);
  }
}
