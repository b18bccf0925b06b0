package de.gardarix;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

/**
 * I rotate an image around its center by my angle.
 */
public class RotatingImageTransform implements Checkable {

    protected double angle;

    public void setAngle(double newValue) {
        angle = newValue;
    }

    /**
     * I am never marked as the identity.
     */
    public boolean isValid() {
        return false;
    }

    /**
     * I draw the source rotated by my angle onto the passed buffer.
     */
    public Image rotateImage(Image source, Image buffer) {
        if (buffer == null)
            buffer = ImageUtils.copyToBuffered(source);
        if (angle == 0.0d) {
            ImageUtils.paintImage(source, buffer);
            return buffer;
        }

        int w = source.getWidth(null);
        int h = source.getHeight(null);
        Graphics2D g2d = (Graphics2D) buffer.getGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        g2d.translate(w / 2, h / 2); // CENTER
        g2d.rotate(angle);
        g2d.translate(-w / 2, -h / 2); // CENTER

        g2d.drawImage(source, 0, 0, null);

        g2d.dispose();
        return buffer;
    }

}
