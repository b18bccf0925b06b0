package de.gardarix.iconbook.view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.image.VolatileImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import de.gardarix.laf.textile.TextileLookAndFeel2;

/**
 * Viewport that paints a semi transparent overlay so that the top and
 * bottom edges of the scrolling content fade softly into the background
 * of the enclosing component. If the Textile LAF is not supported, the
 * contents are rendered as-is without a fading overlay.
 */
public class FadingViewport extends JViewport {

  /**
   * Required Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  protected static final Color TRANSPARENT = new Color(0, true);

  protected VolatileImage cachedImage;

  /**
   * Creates a new FadingViewport.
   */
  protected FadingViewport() {
    super();
  }

  /**
   * @see javax.swing.JViewport#paint(Graphics)
   */
  @Override
  public void paint(Graphics graphics) {
    super.paint(graphics);

    // Skip if the Textile LAF is not supported
    if (!TextileLookAndFeel2.getInstance().isSupported()) {
      return;
    }

    // Retrieve width and height
    int width = getWidth();
    int height = getHeight();

    // Discard the cached image if its contents were lost or it became invalid
    if ((cachedImage != null) && cachedImage.contentsLost()
        || (cachedImage != null) && (cachedImage.validate(
            getGraphicsConfiguration()) != VolatileImage.IMAGE_OK)) {
      cachedImage = null;
    }
    
    // clear cachedImage if width or height of the viewport changed
    if ((cachedImage != null) && ((cachedImage.getWidth() != width) || cachedImage.getHeight() != height)) {
    	cachedImage = null;
    }

    // No valid cached image exists, build a new one
    if (cachedImage == null) {

      // Find the component two levels up for style rendering
      Container panel = this;
      for (int i = 0; i < 2; i++) {
        if (panel != null) {
          panel = panel.getParent();
        }
      }
      JComponent styledPanel = null;
      if (panel instanceof JComponent) {
        styledPanel = (JComponent) panel;
      }

      // Render overlay image if styledPanel object exists
      if (styledPanel != null) {
        // Create image and paint transparent background
        cachedImage = getGraphicsConfiguration()
            .createCompatibleVolatileImage(width, height, Transparency.TRANSLUCENT);
        Graphics2D imageGraphics = cachedImage.createGraphics();
        imageGraphics.setBackground(TRANSPARENT);
        imageGraphics.clearRect(0, 0, width, height);

        // Paint overlay
        imageGraphics.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, 50, TRANSPARENT));
        imageGraphics.fillRect(0, 0, width, 50);
        imageGraphics.setPaint(new GradientPaint(0, height - 50, TRANSPARENT, 0, height,
            Color.WHITE));
        imageGraphics.fillRect(0, height - 50, width, 50);

        // Determine panel offset to shuffle painting origin to appropriate location
        Point offset = SwingUtilities.convertPoint(styledPanel, 0, 0, this);
        imageGraphics.translate(offset.x, offset.y);

        // Create and prepare a temporary component
        JPanel temp = new JPanel();
        temp.setDoubleBuffered(false);
        TextileLookAndFeel2.getInstance().applyStyle(temp,
            TextileLookAndFeel2.getInstance().getStyle(styledPanel));
        temp.setSize(styledPanel.getSize());

        // Paint the styled component only where the overlay is opaque
        imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
        temp.paint(imageGraphics);
        imageGraphics.dispose();

      }
    }

    // Draw image if it exists
    if (cachedImage != null) {
      graphics.drawImage(cachedImage, 0, 0, null);
    }

  }

}
