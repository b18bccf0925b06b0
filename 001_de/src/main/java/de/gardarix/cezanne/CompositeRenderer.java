/*
 * Paints a component's fading states into offscreen volatile images and blends them into one
 * picture, which is then drawn through the given Graphics2D. It works only when the graphics
 * target is an Image. That image, shifted by the graphics translation, serves as the background
 * under each state. Each tracked entry paints over that background, and the results are
 * cross-faded one after another into a running composite held in two alternating images. All three
 * images come from the fader renderer's cache and go back to it in the finally block on every exit
 * path.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.sun.SunInternals;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.List;

import javax.swing.JComponent;

public class CompositeRenderer implements Blender {
    @Override
    public <T extends JComponent> boolean blend(
            Graphics2D g, ComponentView<T> component, FadingComponent<T> fader, boolean active) {
        boolean enabled = RenderFlags.enabled;
        // SunInternals reports the object that g finally renders into; a false return means
        // nothing was drawn through g.
        Object destination = SunInternals.getInstance().getDestination2(g);

        // the meant destination isn't an image
        if (!(destination instanceof Image)) {
            return false;
        }
        Image previous = (Image) destination;

        if (previous instanceof BufferedImage) {
            previous.flush();
        }

        Point bgLoc = new Point();
        // bgLoc receives g's translation, and drawing the destination image at minus that offset
        // lines the area behind the component up with the offscreen origin.
        SunInternals.getInstance().fillTranslation(g, bgLoc);

        int w, h;

        T comp = component.getComponent2();
        GraphicsConfiguration gc = comp.getGraphicsConfiguration();
        VolatileImage currentFg, backdrop, backdropCache;

        w = comp.getWidth(); h = comp.getHeight();

        VolatileImageCache imageCache = fader.getRenderer().getImageCache();
        currentFg = imageCache.getImage(gc, w, h, 1);
        backdrop = imageCache.getImage(gc, w, h, 1);
        backdropCache = imageCache.getImage(gc, w, h, 1);

        try {
            // If any request failed, nothing has been painted yet, and the finally block still
            // hands back whatever images were obtained.
            if (currentFg == null || backdrop == null || backdropCache == null) {
                // volatile images failed...
                return false;
            }

            // minDelta is the running sum of entry alphas, and each later entry is cross-faded
            // with the ratio of its alpha to that sum: alphas 0.5, 0.25 and 0.25 copy the first,
            // then pass 0.25 / 0.75 = 1/3 for the second and 0.25 / 1.0 for the third.
            double minDelta = 0d;
            List<? extends TrackedValue> entries = fader.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                TrackedValue entry = entries.get(i);
                Graphics2D currentG2D = currentFg.createGraphics();
                try {
                    // Copying g's hints makes the offscreen painting follow the same rendering
                    // settings as direct painting.
                    currentG2D.setRenderingHints(g.getRenderingHints());
                    currentG2D.clipRect(0, 0, w, h);
                    currentG2D.drawImage(previous, -bgLoc.x, -bgLoc.y, null);
                    entry.getHost().paint(component, currentG2D, active);
                } finally {
                    currentG2D.dispose();
                }

                if (enabled) {
                    return (i != 0);
                }
                Graphics2D backdropG2D = backdropCache.createGraphics();
                try {
                    backdropG2D.clipRect(0, 0, w, h);
                    double av = entry.getAlpha();

                    minDelta += av;
                    if (i == 0) {
                        backdropG2D.drawImage(currentFg, 0, 0, null);
                    } else {
                        // fade between the current entry and the composite so far
                        fader.getRenderer().getBlender().crossFade(currentFg, backdrop, backdropG2D, w, h, (float) (av / minDelta));
                    }
                } finally {
                    backdropG2D.dispose();
                }

                // swap caches for next round
                VolatileImage tmp = backdropCache;
                backdropCache = backdrop;
                backdrop = tmp;
            }

            if (currentFg.contentsLost() || backdrop.contentsLost() || backdropCache.contentsLost()) {
                // contents have been lost between rounds
                return false;
            }

            // ok, the VolatileImages are in good shape, so we can draw the result
            g.drawImage(backdrop, 0, 0, null);

            if (backdrop.contentsLost()) {
                // contents were lost just after rendering from it
                comp.repaint();
            }

            // Every successful blend queues the component's whole area with DirtyRegionQueue.
            DirtyRegionQueue.getInstance().queueDirtyRegion(comp, 0, 0, comp.getWidth(), comp.getHeight());

            return true;
        } finally {
            imageCache.releaseImage(currentFg);
            imageCache.releaseImage(backdrop);
            imageCache.releaseImage(backdropCache);
        }
    }
}
