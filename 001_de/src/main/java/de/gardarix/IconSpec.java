/*
 * Holds the visual settings for an icon-bearing element: colors, padding, a width cap, and a
 * normal and a disabled icon derived from a source icon. setIcon converts the source to an image
 * and tints it with the current icon color. It then derives the disabled variant from that tinted
 * image with the disabled color. Colors must therefore be set before setIcon to affect the stored
 * icons. Setters return this so calls can be chained.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconSpec implements Describable {

    protected ImageIcon icon;

    protected ImageIcon disabledIcon;

    /**
     * Black by default, so a new spec tints icons black unless this is set to null before setIcon
     * is called.
     */
    protected Color iconColor = Color.BLACK;

    /**
     * Transparent by default, because its alpha is 0.
     */
    protected Color background = new Color(0, 0, 0, 0);

    protected Color borderColor = null;

    protected Color disabledColor = null;

    protected Color selectedBackground = null;

    /**
     * Starts at Integer.MAX_VALUE, so getInsets uses the horizontal padding unchanged until this
     * is lowered.
     */
    protected int maxWidth;

    protected int horizontalPadding;

    protected int verticalPadding;

    public static boolean enabled;

    public IconSpec() {
        // Starts with no icon, so both icon fields begin as null.
        setIcon((Icon) null);

        maxWidth = Integer.MAX_VALUE;
        horizontalPadding = 5;
        verticalPadding = 2;
    }

    @Override
    public String describe() {
        // Combines the class name with hashCode(), so separate instances usually describe
        // differently, though uniqueness is not guaranteed.
        return getClass().getName() + hashCode();
    }

    public IconSpec setBackground(Color c) {
        this.background = c;
        return this;
    }

    public IconSpec setBorderColor(Color c) {
        this.borderColor = c;
        return this;
    }

    public IconSpec setSelectedBackground(Color c) {
        this.selectedBackground = c;
        return this;
    }

    public IconSpec setIconColor(Color c) {
        this.iconColor = c;
        return this;
    }

    public IconSpec setDisabledColor(Color c) {
        this.disabledColor = c;
        return this;
    }

    public IconSpec setHorizontalPadding(int newPadding) {
        this.horizontalPadding = newPadding;
        return this;
    }

    public IconSpec setVerticalPadding(int newPadding) {
        this.verticalPadding = newPadding;
        return this;
    }

    public Color getIconColor() {
        return this.iconColor;
    }

    /**
     * The width cap limits only the horizontal padding. For example, maxWidth 3 with padding 5 and
     * the default vertical padding 2 gives insets (2, 3, 2, 3).
     */
    public Insets getInsets() {
        int p = Math.min(this.maxWidth, this.horizontalPadding);
        return new Insets(this.verticalPadding, p, this.verticalPadding, p);
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public Color getBackground() {
        return this.background;
    }

    public Color getBorderColor() {
        return this.borderColor;
    }

    /**
     * Falls back to the plain background when no selected background is set.
     */
    public Color getActiveBackground() {
        if (this.selectedBackground == null) {
            return this.background;
        }
        return this.selectedBackground;
    }

    public Color getDisabledColor() {
        return this.disabledColor;
    }

    /**
     * With disabledColor null, the disabled icon is the same object as the normal icon. Changing
     * colors later does not re-tint the stored icons, so setIcon must be called again.
     */
    public IconSpec setIcon(Icon icon) {
        if (icon != null) {
            if (this.iconColor != null) {
                this.icon = new ImageIcon(ImageUtils.tintImage(ImageUtils.iconToImage(icon), this.iconColor));
            } else {
                this.icon = new ImageIcon(ImageUtils.iconToImage(icon));
            }
            if (this.disabledColor != null) {
                this.disabledIcon = new ImageIcon(ImageUtils.tintImage(this.icon.getImage(), this.disabledColor));
            } else {
                this.disabledIcon = this.icon;
            }
        } else {
            this.icon = null;
            this.disabledIcon = null;
        }
        return this;
    }

    public Icon getNormalIcon() {
        return this.icon;
    }

    public Icon getDisabledIcon() {
        return this.disabledIcon;
    }
}
