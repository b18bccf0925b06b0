/*
 * Splits a horizontal strip image into equal-width tiles and draws a chosen tile into a target
 * area, stretched to the given height.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.ComponentStyle2;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;

import javax.swing.JProgressBar;

public class ImageTile {
  protected Image image;
  protected int tileWidth;
  protected int tileCount;
  protected int imageWidth;
  protected int imageHeight;
  
  public ImageTile(Image image, int tileWidth, GraphicsConfiguration gc) {
    this.image = image;
    this.tileWidth = tileWidth;
    this.imageWidth = this.image.getWidth(null);
    this.imageHeight = this.image.getHeight(null);
    // Integer division drops any remainder: a 105-pixel image with 10-pixel tiles yields 10 tiles.
    this.tileCount = this.imageWidth / this.tileWidth;
  }
  
  public int getTileWidth() {
    return this.tileWidth;
  }
  
  public int getTileCount() {
    return this.tileCount;
  }
  
  protected void paintTile(ComponentStyle2<JProgressBar> style, Graphics g, int x, int y, int w, int h, int tile) {
    int x1 = x;
    int y1 = y;
    int x2 = x1 + this.tileWidth;
    int y2 = y1 + h;
  
    // With 10-pixel tiles, tile 3 reads source columns 30 to 40, always at the full image height.
    int src_x1 = tile * this.tileWidth;
    int src_y1 = 0;
    int src_x2 = src_x1 + this.tileWidth;
    int src_y2 = this.imageHeight;
  
    g.drawImage(this.image, x1, y1, x2, y2, src_x1, src_y1, src_x2, src_y2, null);
  }
}
