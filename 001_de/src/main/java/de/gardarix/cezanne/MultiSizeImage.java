/*
 * Wraps several renditions of one image. The buffer itself holds a copy of the first image, and
 * getScaledInstance picks the smallest rendition that covers the requested size before scaling it.
 */
package de.gardarix.cezanne;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MultiSizeImage extends BufferedImage {
  protected Image[] images;

  public MultiSizeImage(Image[] images) {
    this(images, firstWidth(images), firstHeight(images));
  }

  public MultiSizeImage(Image[] images, int width, int height) {
    super(width, height, BufferedImage.TYPE_INT_ARGB_PRE);

    this.images = images;

    Graphics painter = getGraphics();
    painter.drawImage(images[0], 0, 0, null);
    painter.dispose();
  }

  protected static int firstWidth(Image[] images) {
    return images[0].getWidth(null);
  }

  protected static int firstHeight(Image[] images) {
    return images[0].getHeight(null);
  }

  @Override
  public Image getScaledInstance(int width, int height, int scale) {
    Image bestMatch = null;
    int bestDelta = Integer.MAX_VALUE;
    for (Image image : images) {
      int iw = image.getWidth(null);
      int ih = image.getHeight(null);

      // Only renditions at least as large in both dimensions qualify, and the one with the least
      // surplus area wins. For example, asking for 32x32 from 16x16, 48x48 and 64x64 picks 48x48,
      // with a surplus of 2304−1024 = 1280.
      if (iw >= width && ih >= height) {
        int delta = (iw * ih) - (width * height);
        if (delta < bestDelta) {
          bestMatch = image;
          bestDelta = delta;
        }
      }
    }

    if (bestMatch != null) {
      // Zero surplus with both sides at least as large means the size matches exactly, so the
      // rendition is returned without scaling.
      if (bestDelta == 0) {
        return bestMatch;
      }

      return bestMatch.getScaledInstance(width, height, scale);
    }

    // When no rendition is large enough, the buffered copy of the first image is scaled instead.
    return super.getScaledInstance(width, height, scale);
  }
}
