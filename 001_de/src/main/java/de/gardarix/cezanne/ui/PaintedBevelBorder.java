/*
 * Paints a raised bevel border as a single one-pixel frame, with the outer highlight along the
 * left and top and the outer shadow along the bottom and right. The graphics colour and origin are
 * put back once the frame is drawn. Each paint increments Property.evalCount while
 * ModelContext.countEnabled is set.
 */
package de.gardarix.cezanne.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.BevelBorder;

import de.gardarix.cezanne.property.Property;

class PaintedBevelBorder extends BevelBorder {

    private static final long serialVersionUID = 1L;

    final ModelContext owner;

    PaintedBevelBorder(ModelContext owner, int bevelType) {
        super(bevelType);
        this.owner = owner;
    }

    @Override
    protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
        // The flag is read once before drawing, so every paint is counted by the value it had when
        // that paint began.
        boolean countEnabled = ModelContext.countEnabled;
        Color oldColor = g.getColor();
        g.translate(x, y);
        g.setColor(getHighlightOuterColor(c));
        g.drawLine(0, 0, 0, (height - 2));
        // Starts at x 1 so the corner pixel already drawn by the left line is not drawn again.
        g.drawLine(1, 0, (width - 2), 0);
        g.setColor(getShadowOuterColor(c));
        g.drawLine(0, (height - 1), (width - 1), (height - 1));
        g.drawLine((width - 1), 0, (width - 1), (height - 2));
        g.translate(-x, -y);
        g.setColor(oldColor);
        if (countEnabled) {
            Property.evalCount++;
        }
    }
}
