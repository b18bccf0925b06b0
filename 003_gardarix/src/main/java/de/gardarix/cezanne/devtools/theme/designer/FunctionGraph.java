package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.BeanModel;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Displays a function as a partial curve in a piece of paper
 * <p>
 * Each function is mapped in the range of [minX, maxX] and [minY, maxY].
 * <p>
 * Additional axes and the upper and right border of the unit square are displayed.
 */
@CodeGroup("cezanne-devtools")
public class FunctionGraph extends JComponent implements PropertyChangeListener
{
  private static final long serialVersionUID = 1L;

  protected static final Color backgroundColor = new Color(0x00F8F8F8);
  protected static final Color gridColor = new Color(0x00A0A0A0);
  protected static final Color axisColor = new Color(0x00E0E0E0);
  protected static final Color curveColor = new Color(0xA08080FF, true);

  protected static final Stroke curveStroke = new BasicStroke(2f);

  protected BeanModel<? extends FloatFunction> binding;

  protected float minX, maxX, minY, maxY, tickSize;
  protected int[] xPoints, yPoints;
  protected int pointCount;
  protected int width, height;

  /**
   * Creates a new function panel
   * @param binding The binding to be displayed
   */
  public FunctionGraph(BeanModel<? extends FloatFunction> binding)
  {
    this.binding = binding;
    this.binding.addPropertyChangeListener(this);

    minX = -0.2f;
    maxX = +1.2f;
    minY = -0.2f;
    maxY = +1.2f;
    tickSize = 0.025f;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getSource() == binding)
    {
      repaint();
    }
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    width = getWidth();
    height = getHeight();

    Graphics2D g2 = (Graphics2D) g.create();

    try
    {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // paint background
      g2.setColor(backgroundColor);
      g2.fillRect(0, 0, width, height);

      // paint axes with arrow heads
      g2.setColor(gridColor);
      drawSegment(g2, minX + 3 * tickSize, 0, maxX - 3 * tickSize, 0);

      drawSegment(g2, maxX - 4 * tickSize, + tickSize, maxX - 3 * tickSize, 0);
      drawSegment(g2, maxX - 4 * tickSize, - tickSize, maxX - 3 * tickSize, 0);

      drawSegment(g2, 0, minY + 3 * tickSize, 0, maxY - 3 * tickSize);

      drawSegment(g2, - tickSize, maxY - 4 * tickSize, 0, maxY - 3 * tickSize);
      drawSegment(g2, + tickSize, maxY - 4 * tickSize, 0, maxY - 3 * tickSize);

      // paint the upper and right border of the unit square
      g2.setColor(axisColor);
      drawSegment(g2, 0, 1, 1, 1);
      drawSegment(g2, 1, 1, 1, 0);

      // paint the function
      float s = (maxX - minX) / width * 2;

      g2.setColor(curveColor);
      FloatFunction function = binding.getBean();

      g2.setStroke(curveStroke);

      int size = Math.round((maxX - minX) / s) + 3;

      if (xPoints == null || xPoints.length < size)
      {
        xPoints = new int[size];
        yPoints = new int[size];
      }

      pointCount = 0;

      for (float x = minX; x <= maxX; x += s)
      {
        float y = (function == null) ? x : function.apply(x);

        xPoints[pointCount] = toPixelX(x);
        yPoints[pointCount] = toPixelY(y);

        pointCount ++;
      }

      g2.drawPolyline(xPoints, yPoints, pointCount);
    }
    finally
    {
      g2.dispose();
    }
  }

  /**
   * Renders a line segment in graph space onto the paper
   * @param g The g2d object to use
   * @param x1 The start point's x position
   * @param y1 The start point's y position
   * @param x2 The end point's x position
   * @param y2 The end point's y position
   */
  protected void drawSegment(Graphics2D g, float x1, float y1, float x2, float y2)
  {
    g.drawLine(toPixelX(x1), toPixelY(y1), toPixelX(x2), toPixelY(y2));
  }

  /**
   * Converts from background floating point x values to background pixel x values
   * @param x The argument position to be converted
   * @return The x position in pixels
   */
  protected int toPixelX(float x)
  {
    return Math.round((x - minX) / (maxX - minX) * width);
  }

  /**
   * Converts from background floating point y values to background pixel y values
   * @param y The argument position to be converted
   * @return The y position in pixels
   */
  protected int toPixelY(float y)
  {
    return height - 1 - Math.round((y - minY) / (maxY - minY) * height);
  }
}
