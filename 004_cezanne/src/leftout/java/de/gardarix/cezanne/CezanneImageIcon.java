/*
 * Draws a CezanneImage as an icon through the ScalingIcon base, optionally mirrored on either
 * axis. Images come from renderImage, which borrows a CezanneContext from RenderContextSource and
 * swaps in that source's graphics for the call. It restores the previous graphics afterwards. The
 * reported native size is the override size when one is set. Otherwise the image is rendered once
 * at identity scaling and its size is cached until setImage replaces the image.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.PhysicalCezanneImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.icon.ScalingIcon;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

@CodeGroup("cezanne-core")
public class CezanneImageIcon extends ScalingIcon implements ImageSource {
    private static final long serialVersionUID = 1L;
    protected CezanneImage image;
    protected Dimension cachedSize;
    protected Dimension overrideSize;
    /**
     * When set, paintIcon mirrors the drawing in place; see the transform in paintIcon.
     */
    protected boolean flipHorizontal;
    protected boolean flipVertical;

    public CezanneImageIcon(CezanneThemeLocator locator, String imageName) {
        super();
        setImage(new PhysicalCezanneImage(locator, imageName));
    }

    public CezanneImageIcon(CezanneImage image) {
        super();
        setImage(image);
    }

    public CezanneImage getImage() {
        return image;
    }

    public void setImage(CezanneImage image) {
        this.image = image;
        // The cached size belonged to the old image, so it is dropped; an override size is kept.
        cachedSize = null;
    }

    @Override
    protected void paintIcon(Graphics g, int x, int y, Image image) {
        Graphics2D tgt = null;
        if (flipHorizontal || flipVertical) {
            // Flipping works on a copy, so the transform does not leak into the caller's graphics.
            // A copy that is not a Graphics2D is disposed of and the image is drawn unflipped.
            Graphics wg = g.create();
            if (wg instanceof Graphics2D) {
                g = tgt = (Graphics2D) wg;
            } else {
                wg.dispose();
            }
        }

        if (tgt != null && (flipHorizontal || flipVertical)) {
            int w = image.getWidth(null);
            int h = image.getHeight(null);

            // Translating by 2x+w and then scaling by -1 maps x..x+w onto itself in reverse.
            // Example: with x=10 and w=20, point 10 lands on 30 and point 30 lands on 10.
            tgt.translate(flipHorizontal ?2*x + w :0, flipVertical ?2*y + h :0);
            tgt.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        }

        super.paintIcon(g, x, y, image);
        // Only the copy made above is disposed of; the caller's graphics stays open.
        if (tgt != null) {
            tgt.dispose();
        }
    }

    @Override
    protected Image loadImage(ImageType type) {
        // Painting asks for the real context and passes no explicit scaling.
        return renderImage(null, true, type);
    }

    protected Image renderImage(CezanneScaling scaling, boolean real, ImageType type) {
        if (image == null) {
            return null;
        }
        CezanneContext ctx = RenderContextSource.getContext(real);
        Graphics wg = null;
        // Without a context, produceImage gets null and no graphics is swapped.
        if (ctx != null) {
            wg = ctx.setGraphics(RenderContextSource.getGraphics());
        }

        try {
            Boolean cpy = Boolean.TRUE;
            return image.produceImage(ctx, type, cpy, scaling, null, null);
        } finally {
            // Runs even when produceImage throws, so the context's previous graphics is always put
            // back.
            if (ctx != null) {
                ctx.setGraphics(wg);
            }
        }
    }

    @Override
    protected int getNativeWidth() {
        return getIconSize().width;
    }

    @Override
    protected int getNativeHeight() {
        return getIconSize().height;
    }

    public Dimension getIconSize() {
        // An override wins outright and leaves the cache untouched, so clearing it brings the
        // cached size back.
        if (overrideSize != null) {
            return overrideSize;
        }
        if (cachedSize == null) {
            // Measures at identity scaling with the non-real context and no image type.
            Image i = renderImage(CezanneScaling.IDENTITY, false, null);
            if (i == null) {
                // A missing image is cached as 0 by 0, so it is not rendered again on every size
                // query.
                return (cachedSize = new Dimension());
            }
            return (cachedSize = new Dimension(i.getWidth(null), i.getHeight(null)));
        }
        return cachedSize;
    }

    /**
     * Sets the overridden size. If no size is given, the native size is used.
     * 
     * @param size The size that is to be used or <code>null</code> if the native size should be used. 
     */
    public void setOverrideSize(Dimension size) {
        overrideSize = size;
    }
}
