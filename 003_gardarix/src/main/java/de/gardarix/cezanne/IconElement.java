package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

/**
 * Represents an icon to draw. Supports rotation by quarter turns.
 */
@CodeGroup("cezanne-core")
public class IconElement extends PositionedElement {
  private static final long serialVersionUID = 1L;

  /** An icon to draw. */
  protected Icon icon;

  /** Instantiates a new icon element. */
  public IconElement(CezanneGraphicsUtils inUtils) {
    super(inUtils);
  }

  /** Resets this icon element. */
  public void reset() {
    configure(null, 0, null);
  }

  /**
   * Assigns properties to this icon element.
   * 
   * @param inContext Context of drawing instructions
   * @param inRotation Rotation angle of the icon (multiple of &#960;/2)
   * @param inIcon Icon to paint
   */
  public void configure(CezanneContext<?> inContext, double inRotation, Icon inIcon) {
    super.configure(inContext, inRotation);

    icon = inIcon;

    if (icon != null) {
      bounds.width = icon.getIconWidth();
      bounds.height = icon.getIconHeight();
      swapDimensions();
    }
  }

  /** Paints this icon element. */
  public void paint(CezanneContext<?> inContext, Graphics inTarget) {
    if (icon != null) {
      Color previousColor = inTarget.getColor();

      Rectangle savedClip = null;
      AffineTransform savedTransform = null;

      // paint the icon rotated by a transform if possible.
      if (rotation != 0 && inTarget instanceof Graphics2D) {
        Graphics2D g2 = (Graphics2D) inTarget;

        savedTransform = g2.getTransform();
        AffineTransform transform = new AffineTransform(savedTransform);

        double tx = bounds.x;
        double ty = bounds.y;

        if (rotation == Math.PI / 2.0) {
          tx += bounds.width;
        } else if (rotation == Math.PI) {
          tx += bounds.width;
          ty += bounds.height;
        } else if (rotation == 3.0 * Math.PI / 2.0) {
          ty += bounds.height;
        }

        transform.translate(tx, ty);
        transform.rotate(rotation);
        g2.setTransform(transform);

        icon.paintIcon(inContext.getComponent(), inTarget, 0, 0);
        g2.setTransform(savedTransform);
      } else {
        icon.paintIcon(inContext.getComponent(), inTarget, bounds.x, bounds.y);
      }

      inTarget.setColor(previousColor);
    }
  }
}
