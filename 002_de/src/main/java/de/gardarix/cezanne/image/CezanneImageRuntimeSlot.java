/*
 * Wraps an image supplied at runtime through setImage: the image object itself goes into the cache
 * key, and createImage2 returns it through an ImageIcon, which waits for it to finish loading.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Image;

import javax.swing.ImageIcon;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneImageRuntimeSlot extends CezanneImage {
  protected Image image;

  public void setImage(
      final Image image) {
    this.image = image;
  }

  @Override
  public void readChildren(
      final ComponentResolver iter) {
    // EMPTY
  }

  @Override
  protected Object fillCacheKey(
      final CacheKey cacheKey) {
    // The key changes whenever a different image object is set.
    cacheKey.addValue(this.image);
    return cacheKey;
  }

  @Override
  protected Image createImage2(
      final ImageCache imageCache) {
    return new ImageIcon(this.image).getImage();
  }
}
