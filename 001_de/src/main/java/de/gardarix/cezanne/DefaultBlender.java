/*
 * Cross-fades the layers tracked by a fading host. Each entry paints the view into a scratch
 * image, and that layer is mixed into a running result with weight alpha divided by the sum of
 * alphas so far, which gives an alpha-weighted average of all layers. Three translucent volatile
 * images borrowed from the render context's cache hold the layer, the accumulated result and the
 * next result. They go back to the cache in the outer finally, and their graphics are disposed in
 * the inner one.
 */
package de.gardarix.cezanne;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.VolatileImage;
import java.util.List;

import javax.swing.JComponent;

public class DefaultBlender implements Blender {
    /**
     * Color with all ARGB bits zero, used as background so that clearRect wipes pixels to fully
     * transparent.
     */
    protected static final Color TRANSPARENT = new Color(0, true);

    @Override
    public <T extends JComponent> boolean blend(Graphics2D graphics, ComponentView<T> view, FadingComponent<T> host, boolean opaque) {
        boolean singlePass = RenderOptions.singlePass;
        JComponent component = view.getComponent2();
        GraphicsConfiguration gc = component.getGraphicsConfiguration();
        int width = component.getWidth();
        int height = component.getHeight();
        VolatileImageCache cache = host.getRenderContext().getImageCache();
        VolatileImage image = cache.getImage(gc, width, height, Transparency.TRANSLUCENT);
        VolatileImage secondImage = cache.getImage(gc, width, height, Transparency.TRANSLUCENT);
        VolatileImage thirdImage = cache.getImage(gc, width, height, Transparency.TRANSLUCENT);
        try {
            // If the cache cannot supply all three images, nothing is drawn and false is returned;
            // the finally still releases whatever was obtained.
            if (image == null || secondImage == null || thirdImage == null) {
                return false;
            }
            Graphics2D g = image.createGraphics();
            Graphics2D g2 = secondImage.createGraphics();
            Graphics2D g3 = thirdImage.createGraphics();
            try {
                g.clipRect(0, 0, width, height);
                g2.clipRect(0, 0, width, height);
                g3.clipRect(0, 0, width, height);
                g2.setBackground(TRANSPARENT);
                // The accumulator starts fully transparent, so with no entries the drawn result is
                // empty.
                g2.clearRect(0, 0, width, height);

                double totalAlpha = 0;
                List<? extends TrackedValue> entries = host.getEntries();
                for (int i1 = 0; i1 < entries.size(); i1++) {
                    TrackedValue entry = entries.get(i1);
                    g.setBackground(TRANSPARENT);
                    g.clearRect(0, 0, width, height);
                    entry.getHost().paint(view, g, opaque);
                    double alpha = entry.getAlpha();
                    totalAlpha = totalAlpha + alpha;

                    // The weight is this entry's share of the alpha seen so far. Example: alphas
                    // 0.6 and 0.2 give weights 0.6/0.6 = 1, so the first layer replaces the empty
                    // accumulator, then 0.2/0.8 = 0.25, leaving 75% first and 25% second, the same
                    // ratio as 0.6 to 0.2.
                    host.getRenderContext().getBlender()
                            .blendLayers(image, secondImage, g3, width, height, (float) (alpha / totalAlpha));
                    // swap images
                    Graphics2D gt;
                    // g3 draws into the third image, so after blending that image holds the new
                    // result; swapping makes it secondImage for the next entry and reuses the old
                    // accumulator as the next target.
                    gt = g2;
                    g2 = g3;
                    g3 = gt;
                    VolatileImage it;
                    it = secondImage;
                    secondImage = thirdImage;
                    thirdImage = it;
                    // With the single-pass option the method returns true after the first entry,
                    // before anything reaches the target graphics.
                    if (singlePass) {
                        return true;
                    }
                }
                // finally draw contents
                if (!image.contentsLost() && !secondImage.contentsLost() && !thirdImage.contentsLost()) {
                    graphics.drawImage(secondImage, 0, 0, null);
                    // If the surface was lost while being drawn, the output may be incomplete, so
                    // a repaint of the component is requested.
                    if (secondImage.contentsLost()) {
                        component.repaint();
                    }
                    DirtyRegionQueue.getInstance().mergeIntoPending(component, 0, 0, component.getWidth(),
                            component.getHeight());
                    return true;
                }
            } finally {
                g.dispose();
                g2.dispose();
                g3.dispose();
            }

        } finally {
            cache.releaseImage(image);
            cache.releaseImage(secondImage);
            cache.releaseImage(thirdImage);
        }
        return false;

    }
}
