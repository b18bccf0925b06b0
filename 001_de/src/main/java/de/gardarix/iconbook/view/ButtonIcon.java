/*
 * Paints a base image with a second image laid over it as a Swing Icon. The constructor copies the
 * alignment, insets and both image sizes into an OverlaySettings, and paintIcon hands that layout
 * to IconImages.paintOverlay. A null base image turns the icon inert: no layout is built, both
 * sizes report -1 and nothing is painted.
 */
package de.gardarix.iconbook.view;

import de.gardarix.iconbook.IconImages;
import de.gardarix.iconbook.model.OverlaySettings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * Paints an image with a second image laid over it.
 */
public class ButtonIcon implements Icon
{
    /**
     * Built only when the base image is non-null; the null checks in every method keep it from
     * being read otherwise.
     */
    protected OverlaySettings layout;

    protected Image image;

    protected Image pressedImage;

    public ButtonIcon(Image image, Image pressedImage, int alignment,
            Insets insets)
    {
        this.image = image;
        this.pressedImage = pressedImage;

        if (this.image == null) {
            return;
        }

        this.layout = new OverlaySettings();
        this.layout.setOverlayAlignment(alignment);
        this.layout.setOverlayInsets(insets);
        // Sizes are read with a null observer, so an image that has not finished loading reports
        // -1 here.
        this.layout.setBaseIconEntrySize(new Dimension(image.getWidth(null), image
                .getHeight(null)));
        this.layout.setOverlayIconEntrySize(new Dimension(pressedImage
                .getWidth(null), pressedImage.getHeight(null)));
    }

    public int getIconHeight()
    {
        if (this.image == null) {
            return -1;
        }

        return this.image.getHeight(null);
    }

    public int getIconWidth()
    {
        if (this.image == null) {
            return -1;
        }

        return this.image.getWidth(null);
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (this.image == null) {
            return;
        }

        // Shifting the origin lets paintOverlay draw at 0,0, and translating back restores the
        // caller's Graphics.
        g.translate(x, y);
        IconImages.paintOverlay(g, this.layout, this.image, this.pressedImage);
        g.translate(-x, -y);
    }
}
