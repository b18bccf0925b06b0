/*
 * Icon that takes up a fixed width and height in layouts while drawing nothing; both sizes are
 * returned exactly as passed to the constructor.
 */
package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon of a fixed size that paints nothing.
 */
public class EmptyIcon implements Icon {
  protected int width = 0;
  protected int height = 0;

  public EmptyIcon(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public int getIconWidth() {
    return width;
  }
  
  @Override
  public int getIconHeight() {
    return height;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {

  }
}
