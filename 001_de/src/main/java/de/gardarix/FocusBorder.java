/*
 * Border for a TextFieldWithButton that paints a rounded outer ring on every paint and, only while
 * the inner text field has focus, a second ring inset by one pixel.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.AbstractBorder;

public class FocusBorder extends AbstractBorder {
    RectanglePainter outerRing;
    RectanglePainter innerRing;

    private static final long serialVersionUID = 1L;

    private Insets insets;

    protected Icon icon;

    private int radius;
    public FocusBorder(Icon icon) {
        this.icon = icon;
        radius = 20;
        // The outer ring has a white fill and a coloured outline.
        outerRing = new RoundedBorder(radius, Color.WHITE);
        outerRing.setBorderColor(new Color(7441573));
        // The inner ring uses a fully transparent fill and an arc two smaller, so only its outline
        // shows over the outer ring.
        innerRing = new RoundedBorder(radius - 2, new Color(0, true));
        innerRing.setBorderColor(new Color(16236142));
        // The right inset is wider than the other three sides.
        insets = new Insets(2, 2, 2, 8);
    }

    public boolean isBorderOpaque() {
        return false;
    }

    /**
     * Paints a highlight ring while the text field has the focus.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
            int height) {
        // Ignores the x, y, width and height arguments and uses the component's own size;
        // subtracting 1 keeps the outline inside its bounds.
        outerRing.paint(g, 0, 0, c.getWidth() - 1, c.getHeight() - 1);
        // The cast throws ClassCastException if this border is set on any other component.
        if(((TextFieldWithButton) c).getTextField().hasFocus())
        	innerRing.paint(g, 1, 1, c.getWidth() - 3, c.getHeight() - 3);
    }

    public Insets getBorderInsets(Component c) {
        return insets;
    }
    
}
