/*
 * Paints a two-color linear gradient into a rectangle by rendering the gradient once into a strip
 * 16 pixels across and then copying slices of that strip over the area. The public methods all
 * funnel into fillGradient, which hands the colors and direction to the shared
 * TiledGradientPainter. Its fillTiles stores the full target size in fields before calling the
 * inherited paintTiled, which calls paintTile to render the strip and drawTiles to spread it.
 * Because drawTiles reads those fields, fillTiles is synchronized so concurrent fills on the
 * shared painter cannot mix up each other's sizes.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.plaf.ColorUIResource;

/**
 * The <code>GradientFiller</code> paints linear gradients between two colors.
 * <p>The gradient is rendered once into a narrow strip which is then tiled over
 * the requested area.</p>
 */

@PrivateAPI
@CodeGroup("cezanne-core")
public class GradientFiller {
	
    /**
     * Single shared filler; the class keeps no state of its own, so one instance can serve all
     * callers.
     */
    @PrivateAPI
	public static final GradientFiller SHARED_INSTANCE = new GradientFiller();


    @PrivateAPI
	public void paintHorizontalGradient(
			  Component     client, CezanneImageUtil imgUtil, Graphics      g, Rectangle     r,
			  Color          left, Color         right)
	{
		// The gradient runs along the x axis, from left at r.x to right at the rectangle's right
		// edge.
		fillGradient(client, imgUtil, g, r.x, r.y, r.width, r.height, left, right, false);
	}
	

    @PrivateAPI
	public void paintVerticalGradient(
			Component      client, CezanneImageUtil imgUtil, Graphics        g, Rectangle      r,
			Color           top, Color        bottom
	) {
		fillGradient(client, imgUtil, g, r.x, r.y, r.width, r.height, top, bottom, true);
	}
	
	
    @PrivateAPI
	public void fillGradient(
			 Component   client, CezanneImageUtil imgUtil, Graphics g, int x, int y, int w, int h, 
			 Color        start, Color  end, boolean vertical
	) {
		// Empty or negative areas draw nothing, which also keeps a zero-sized strip from reaching
		// the tile painter.
		if (w <= 0 || h <= 0) return;
		
		// Other Graphics implementations get nothing painted, because GradientPaint needs
		// Graphics2D.setPaint.
		if (g instanceof Graphics2D) {
			List<Color> colors = new ArrayList<Color>();
			// Index 0 is the start color and index 1 the end color; paintTile reads them in that
			// order.
			colors.add(new ColorUIResource(start));
			colors.add(new ColorUIResource(  end));
			
			TiledGradientPainter.sharedInstance.fillTiles(client, imgUtil, (Graphics2D)g, colors, x, y, w, h, vertical);
		}
	}
	
	
	/**
	 *	Renders a gradient strip once and tiles it across the requested area.
	 */
	
	protected static class TiledGradientPainter extends TilePainter {
		
		/**
		 * One painter is shared by every GradientFiller call, which is why fillTiles is
		 * synchronized.
		 */
		protected static final TiledGradientPainter sharedInstance = new TiledGradientPainter(8);
		
		/**
		 * Full target size of the fill in progress, written by fillTiles and read by drawTiles;
		 * the tile itself is only 16 pixels across one of these dimensions.
		 */
		protected int width, height;

		TiledGradientPainter(int logMaxInterval) {
			super(logMaxInterval);
		}

		protected synchronized void fillTiles(Component client, CezanneImageUtil imgUtil, Graphics2D g, List<Color> colors, int x, int y, int w, int h, boolean vertical) {
			int localW, localH;
			localW = w; localH = h;
			int maxInterval = 16;

			// A vertical gradient is uniform along x, so the strip only needs to be 16 wide; a
			// horizontal one is uniform along y and needs only 16 rows.
			if (vertical) { localW = maxInterval; }
			else          { localH = maxInterval; }
			
			width  = w;
			height = h;
			
			// userData carries the color list at index 0 and the direction at index 1, which
			// paintTile and drawTiles unpack by position.
			paintTiled(client, imgUtil, g, x, y, localW, localH, new Object[] {colors, vertical});
		}

		@Override
		protected  void paintTile(Component client, Graphics g, int w, int h, Object[] userData)
		{
			Graphics2D g2d = (Graphics2D)g;
			// The direction flag selects which axis the gradient runs along inside the strip of
			// size w by h.
			List<Color> colors = (List<Color>) userData[0];
			if ((Boolean) userData[1]) {
				fillVertical(g2d, colors.get(0), colors.get(1), w, h);
			} else {
				fillHorizontal(g2d, colors.get(0), colors.get(1), w, h);
			}
		}



		@Override
		protected void drawTiles(
			  Component client, CezanneImageUtil imgUtil, Graphics graphics, int x, int y,
			  int w, int h, Image tile, Object[] userData)
		throws ImageContentsLostException
		{
			boolean vertical = (Boolean) userData[1];

			// Translating lets the loops below work in coordinates relative to the fill origin;
			// the translation is undone after the loops.
			graphics.translate(x, y);
			
			if (vertical) {
				// For a vertical fill of width 50 and height 100, the strip is 16 by 100 and is
				// copied at xx = 0, 16, 32 and 48 with slice widths 16, 16, 16 and 2.
				for (int xx = 0; xx < width; xx += 16) {
					// The last slice is clipped so nothing is drawn beyond the requested width.
					int hh = Math.min(16, width - xx);
					imgUtil.drawImage(graphics, tile, xx, 0, xx + hh, height, 0, 0, hh, height, null, false);
				}
			} else {
				for (int yy=0; yy < height; yy+=16) {
					int hh = Math.min(16, height - yy);
					// Horizontal fills copy full-width rows of the strip downward, in bands of at
					// most 16 rows.
					imgUtil.drawImage(graphics, tile, 0, yy, width, yy + hh, 0, 0, width, hh, null, false);
				}
			}
			
			graphics.translate(-x, -y);
		}

		/**
		 * 	Fills an area (0/0, w/h) with a vertical gradient from color1 to color2.
		 */
		
		protected void fillVertical  (Graphics2D g, Color color1, Color color2, int w, int h) {
			g.setPaint(createGradient(0, 0, color1, 0, h, color2));
			g.fillRect(0, 0, w, h);
		}

		protected void fillHorizontal(Graphics2D g, Color color1, Color color2, int w, int h) {
			g.setPaint(createGradient(0, 0, color1, w, 0, color2));
			g.fillRect(0, 0, w, h);
		}


		
		protected java.awt.GradientPaint createGradient(float x1, float y1, Color color1, float x2, float y2, Color color2) {
			// The final true makes the paint cyclic, repeating the color ramp past the end point
			// instead of clamping to the end color.
			return new GradientPaint(x1, y1, color1, x2, y2, color2, true);
		}
		    
	}

}
