package de.gardarix.iconbook.view;

import de.gardarix.iconbook.LazyImageIcon;
import de.gardarix.iconbook.ServiceLocator;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.registry.ProductRegistryView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * Paints the icon of a product inside an area of a given size and draws hatch lines
 * across it if the product is neither active nor contained in the registry.
 */
public class HatchedProductIcon implements Icon {

    /** The product whose icon is displayed. */
    protected Icon2 product;

    /** The icon of the product. */
    protected Icon icon;

    /** Color used to draw the hatch pattern. */
    protected static final Color hatchColor = new Color(0xff8c8c);

    /** Color used for the highlighted background. */
    protected static final Color highlightColor = new Color(0xb6bac5);

    /** Padding between the border of this icon and the contained icon. */
    protected Insets insets;

    /** Registry used to check whether a product is hatched. */
    protected ProductRegistryView licenses = ServiceLocator.getService(ProductRegistryView.class);

    /** The total width of the icon. */
    protected int width;

    /** The total height of the icon. */
    protected int height;

    /** Whether the icon is active; active icons are never hatched. */
    protected boolean active;

    /** Whether the icon is always painted centered horizontally. */
    protected boolean centeredX;

    /** Whether the icon is always painted centered vertically. */
    protected boolean centeredY;

    /** Whether the background is painted highlighted if the icon is active. */
    protected boolean highlightable;

    public HatchedProductIcon(final Icon2 product, final int width, final int height,
                              final Insets insets, final boolean centeredX, final boolean centeredY,
                              final boolean active, final boolean highlightable) {
        this.product = product;
        this.width = width;
        this.height = height;
        this.insets = insets;
        this.centeredX = centeredX;
        this.centeredY = centeredY;
        this.active = active;
        this.highlightable = highlightable;
        this.icon = product.getIcon();

        if (this.width == -1) {
            this.width = this.product.getSize().width;
        }
        if (this.height == -1) {
            this.height = this.product.getSize().height;
        }
    }

    /**
     * @see javax.swing.Icon#getIconHeight()
     */
    @Override
    public int getIconHeight() {
        return height;
    }

    /**
     * @see javax.swing.Icon#getIconWidth()
     */
    @Override
    public int getIconWidth() {
        return width;
    }

    /**
     * Return <code>true</code> if this icon has a loaded icon. There is no way to test this
     * for normal images, so we assume an image has loaded if its width is not reported to
     * be zero.
     */
    protected boolean hasIcon() {
        if (icon instanceof LazyImageIcon) {
            return ((LazyImageIcon)icon).isLoaded();
        } else {
            return (icon.getIconWidth() > 0);
        }
    }

    /**
     * Paints the product icon and, if required, the hatch lines above it.
     *
     * @param x the X position at which to draw this icon.
     * @param y the Y position at which to draw this icon.
     *
     * @see javax.swing.Icon#paintIcon(java.awt.Component,java.awt.Graphics,int,int)
     */
    @Override
    public void paintIcon(final Component component, final Graphics graphics,
                          final int x, final int y) {
        final int width = getIconWidth();
        final int height = getIconHeight();
        final int imgWidth = icon.getIconWidth();
        final int imgHeight = icon.getIconHeight();

        if (highlightable && active) {
            final Color oldColor = graphics.getColor();
            graphics.setColor(highlightColor);
            graphics.fillRect(x+2, y+2, width-4, height-4);
            graphics.setColor(oldColor);
        }

        final int xOffset = (centeredX) ? (width - imgWidth) / 2 : insets.left;
        final int yOffset = (centeredY) ? (height - imgHeight) / 2 :
                height - imgHeight - insets.bottom;

        icon.paintIcon(component, graphics, x+xOffset, y+yOffset);

        if (!hasIcon()) { return; }

        // products that are neither active nor in the registry get horizontal hatch lines
        if (!active && !licenses.containsInPrimary(this.product.getProductId())) {
            final int startX = x;
            final int endX = x+width;

            int numHatches = hatchCount(icon);
            int hatchSize = hatchGap(icon);
            int startY = y + yOffset + imgHeight-(numHatches-1)*hatchSize - hatchOffset(icon);

            final Color oldColor = graphics.getColor();
            graphics.setColor(hatchColor);

            for (int i = 0; i < numHatches; i++) {
                graphics.drawLine(startX, startY, endX, startY);
                startY += hatchSize;
                if (AbstractIconBookPanel.debugMode) {
                    return;
                }
            }
            graphics.setColor(oldColor);
        }
    }

    /**
     * Return the vertical offset for the given icon.
     *
     * @param icon the icon for which to determine hatch positions.
     *
     * @return the vertical offset of the last hatch from the bottom of the icon.
     */
    protected static int hatchOffset(final Icon icon) {
        switch (icon.getIconHeight()) {
            case 16: return 4;
            case 32: return 6;
            case 48: return 8;
        }
        return icon.getIconHeight() / 6;
    }

    /**
     * Return the distance between two hatches painted on an icon.
     *
     * @param icon the icon for which to determine hatch positions.
     *
     * @return the distance between two hatches.
     */
    protected static int hatchGap(final Icon icon) {
        switch (icon.getIconHeight()) {
            case 16: return 5;
            case 32: return 7;
            case 48: return 9;
        }
        return icon.getIconHeight() / 7;
    }

    /**
     * Return the number of hatches painted on an icon.
     *
     * @param icon the icon for which to determine hatch positions.
     *
     * @return the desired number of hatches.
     */
    protected static int hatchCount(final Icon icon) {
        switch (icon.getIconHeight()) {
            case 16: return 2;
            case 32: return 3;
            case 48: return 4;
        }
        return icon.getIconHeight() / 8;
    }

}
