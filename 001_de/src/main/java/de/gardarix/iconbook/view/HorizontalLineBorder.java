package de.gardarix.iconbook.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

/**
 * Custom border for drawing lines as borders.
 */
public class HorizontalLineBorder extends AbstractBorder {

  /**
   * Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  protected Color color;
  protected int sides;

  /**
   * Creates a new HorizontalLineBorder.
   *
   * @param color the line color
   * @param sides a bit mask of the sides that should be drawn (2 = top, 8 = bottom)
   */
  public HorizontalLineBorder(Color color, int sides) {
    this.color = color;
    this.sides = sides;
  }

  /**
   * @see javax.swing.border.AbstractBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
   */
  @Override
  public void paintBorder(Component c, Graphics graphics, int x, int y, int width,
      int height) {

    // save old color
    Color oldColor = graphics.getColor();
    graphics.setColor(color);

    // draw top line
    if ((sides & 2) == 2) {
      graphics.drawLine(x, y, x + width, y);
    }

    // draw bottom line
    if ((sides & 8) == 8) {
      graphics.drawLine(x, y + height - 1, x + width, y + height - 1);
    }

    // reset to previous color
    graphics.setColor(oldColor);

  }

}
