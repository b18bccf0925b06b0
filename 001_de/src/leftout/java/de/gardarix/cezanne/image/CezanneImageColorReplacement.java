/*
 * Replaces one colour of a base image with another. The mask colour and the tint colour are
 * resolved from ColorScheme objects for the attached component, and the result is drawn into a new
 * premultiplied ARGB image. The base image is attached and detached along with this one, and its
 * key plus both resolved colours form the cache key.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ColorScheme;
import de.gardarix.cezanne.ImageSource;
import de.gardarix.cezanne.ToggleFlags;
import de.gardarix.util.integrated.UiMarker;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Iterator;

@UiMarker
public class CezanneImageColorReplacement extends CezanneImage {
    protected CezanneImage baseImage;
    protected ColorScheme maskColor;
    protected ColorScheme tintColor;

    public CezanneImageColorReplacement() {
        // nothing
    }

    @Override
    public void readParameters(Iterator<Object> params) {
        baseImage = nextArgument(params, CezanneImage.class);
        maskColor = nextArgument(params, ColorScheme.class);
        tintColor = nextArgument(params, ColorScheme.class);

        checkNoMoreArguments(params);
    }

    @Override
    protected void onAttach() {
        baseImage.attach(source);
    }

    @Override
    protected void onDetach() {
        baseImage.detach();
    }

    @Override
    protected Object createResult(ToggleFlags flags) {
        flags.add(baseImage.getResult());
        flags.add(maskColor != null ? maskColor.colorFor(source) : null);
        flags.add(tintColor != null ? tintColor.colorFor(source) : null);
        return flags;
    }

    @Override
    protected Image createImage(final ImageSource cache) {
        Image i = baseImage.getImage();
        // Missing schemes or equal scheme objects leave nothing to replace, so the base image
        // itself is returned. Equality here compares the schemes, not the colours they resolve to.
        if (maskColor == null || tintColor == null || maskColor.equals(tintColor)) {
            return i;
        }

        CezanneAlphaExtractor e = new CezanneAlphaExtractor(i, maskColor.colorFor(source));
        e.process();

        BufferedImage original = e.getOriginal();
        BufferedImage processed = e.getProcessed();

        int w = original.getWidth();
        int h = original.getHeight();

        // The new image takes the size of the extractor's original image.
        BufferedImage img = source.getImage().createImage(source, w, h, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g = img.createGraphics();

        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, w, h);

        g.setComposite(AlphaComposite.SrcOver);
        g.drawImage(original, 0, 0, null);

        // SrcIn keeps the original's alpha and replaces its colour with the tint, so the tint
        // covers only pixels the original drew; the processed image is then drawn on top.
        g.setComposite(AlphaComposite.SrcIn);
        g.setColor(tintColor.colorFor(source));
        g.fillRect(0, 0, w, h);

        g.setComposite(AlphaComposite.SrcOver);
        g.drawImage(processed, 0, 0, null);

        g.dispose();

        return img;
    }
}
