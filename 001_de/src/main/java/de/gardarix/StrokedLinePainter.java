/*
 * Draws one line in a fixed color and, on Java2D graphics, with a fixed stroke. It draws on a copy
 * from graphics.create() and disposes it afterwards, so the caller's color and stroke stay
 * unchanged.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class
StrokedLinePainter
  implements Marker
{
  protected Color  color;
  protected Stroke stroke;

  public
  StrokedLinePainter (Color color, Stroke stroke)
  {
    this.color  = color;
    this.stroke = stroke;
  }

  public void
  drawLine (Graphics graphics, int x, int y, int width, int height)
  {
    int counter = PainterCounter.value;
    Graphics g = graphics.create ();

    g.setColor (this.color);

    if (g instanceof Graphics2D) {
      ((Graphics2D) g).setStroke (this.stroke);
    }
    g.drawLine (x, y, width, height);
    g.dispose ();
    if (FlowCounter.value != 0) {
      counter++;
      PainterCounter.value = counter;
    }
  }
}
