/*
 * Toolbar look-and-feel delegate that paints a vertical gradient from topColor to bottomColor with
 * a borderColor outline. bind installs it on a JToolBar and clears opacity when it is docked top
 * or bottom. paint then draws a rounded shape whose corners on the docked side fall outside the
 * component, or a plain rectangle when undocked. Set the docking flags before bind, since bind
 * reads them to choose opacity.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ToolBarUI;

public class GradientToolBarUI extends ToolBarUI implements ComponentBinding, Describable {

    public static final Color topColor = new Color(0xC0D7EB);
    public static final Color bottomColor = new Color(0xA0BFE2);
    public static final Color borderColor = new Color(0xA0BFE2);

    /**
     * Read by bind for opacity and by paint for shape; when both are true, both rounded shapes are
     * drawn.
     */
    private boolean dockedTop;
    private boolean dockedBottom;

    public GradientToolBarUI setDockedTop(final boolean value) {
        this.dockedTop = value;
        return this;
    }

    public GradientToolBarUI setDockedBottom(final boolean value) {
        this.dockedBottom = value;
        return this;
    }

    @Override
    public Describable getDescriptor() {
        return this;
    }

    public void installUI(final JComponent c) {
        super.installUI(c);
        c.setOpaque(true);
        c.setBorder(new EmptyBorder(2,4,2,4));
    }

    @Override
    public String describe() {
        // Class name followed directly by the hash code with no separator between them.
        return getClass().getName() + this.hashCode();
    }

    @Override
    public void bind(final JComponent component, final Object model) {
        ((JToolBar) component).setUI(this);
        // This runs after setUI because installUI forces opacity on, and this line then overrides
        // it.
        component.setOpaque(!this.dockedTop && !this.dockedBottom);
    }

    public void paint(final Graphics g, final JComponent component) {

        // Returns early only for a non-opaque, undocked toolbar; docked toolbars are painted even
        // though bind made them non-opaque.
        if (!component.isOpaque() && !this.dockedTop && !this.dockedBottom) {
            return;
        }

        int x = 0;
        int y = 0;
        int w = component.getWidth();
        int h = component.getHeight();

        // Paints on a copy so that the paint, colour and antialiasing changes don't leak into the
        // caller's Graphics; the copy is disposed at the end.
        Graphics localGraphics = g.create();
        Graphics2D g2 = (Graphics2D) localGraphics;

        GradientPaint _bkPaint = new GradientPaint(0, 0, topColor, 0, h, bottomColor);
        g2.setPaint(_bkPaint);
        g2.setRenderingHint
                (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (this.dockedTop || this.dockedBottom) {

            // Arc diameter of the corners, and also how far the shape reaches past the docked
            // edge.
            int _radius = 20;

            if (dockedTop) {
                // The shape extends radius pixels below the bottom edge, so only the top corners
                // show rounded. For example, h=30 draws a shape 50 tall, and the lower 20 pixels
                // lie outside the component.
                g2.fillRoundRect(x, y, w - 1, h + _radius, _radius, _radius);
                g2.setColor(borderColor);
                g2.drawRoundRect(x, y, w - 1, h + _radius - 1, _radius, _radius);
            }

            if (this.dockedBottom) {
                // Mirror of the top case: the shape starts radius pixels above the top edge, so
                // only the bottom corners show rounded.
                g2.fillRoundRect(x, y - _radius, w - 1, h + _radius, _radius, _radius);
                g2.setColor(borderColor);
                g2.drawRoundRect(x, y - _radius, w - 1, h + _radius - 1, _radius, _radius);
            }

            if (FieldToolBar.trace) {
                // With the trace flag on, a plain rectangle is drawn over any rounded shape.
                g2.fillRect(x, y, w - 1, h - 1);
                g2.setColor(borderColor);
                g2.drawRect(x, y, w - 1, h - 1);
            }

        } else {

            // Width and height minus one keep the one-pixel outline inside the component's bounds.
            g2.fillRect(x, y, w - 1, h - 1);
            g2.setColor(borderColor);
            g2.drawRect(x, y, w - 1, h - 1);
        }

        localGraphics.dispose();
    }

}
