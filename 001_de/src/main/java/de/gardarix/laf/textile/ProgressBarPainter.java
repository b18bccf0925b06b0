package de.gardarix.laf.textile;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.painter.Painter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;

public class ProgressBarPainter {
  /**
   * The image, which contains the tiles.
   */
  protected ImageTile tileImage;

  /**
   * The offset, by which the phase is modified.
   */
  protected int offset;

  /**
   * The tile at which the progress bar starts.
   */
  protected int firstTile;

  /**
   * The number of tiles, which matter at once.
   */
  protected int visibleTiles;

  /**
   * The first visible tile.
   */
  protected int currentTile;

  /*
   * 0 <= phase <= tileImage.getTileCount() / 2
   */
  protected int phase;

  /**
   * The scroll direction. +1, iff all tiles are scrolled to the right.
   * -1 otherwise.
   */
  protected int direction = 1;
  
  protected Painter painter;
  
  public ProgressBarPainter(Painter painter) {
    this.painter = painter;
  }

  /**
   * Gathers all parameters and creates an ImageTile.
   */
  public void initialize(ComponentStyle2<JProgressBar> style, boolean reset) {
    ImageIcon icon = (ImageIcon)TextileProgressBarService.fillColorProperty.getValue(style);
    Integer shape = TextileProgressBarService.shapeProperty.getValue(style);
    this.tileImage = new ImageTile(icon.getImage(), shape, style.getComponent().getGraphicsConfiguration());
    this.offset = TextileProgressBarService.indeterminateProperty.getValue(style);
    this.firstTile = TextileProgressBarService.stripedProperty.getValue(style);
    this.visibleTiles = TextileProgressBarService.repaintProperty.getValue(style);
    reset();
  }

  /**
   * Resets this painter to the initial state.
   */
  protected void reset() {
    this.currentTile = firstTile;
    this.phase = (this.tileImage.getTileCount() / 2);
  }

  protected void paint(ComponentStyle2<JProgressBar> style, Graphics g, int x, int y, int w, int h) {
    final int tileWidth = tileImage.getTileWidth();

    final int startTile = findStartTile();
    final int endTile   = findEndTile(w / tileWidth);

    final int startX = startTile * tileWidth;
    final int endX   = (endTile + 1) * tileWidth;

    Graphics2D g2 = (Graphics2D)g;
    RenderingHints previousRenderingHints = g2.getRenderingHints();
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

    // Fill areas left and right of the bar.
    painter.paint(style, g, x, y, startX, h);
    painter.paint(style, g, x + endX, y, w - endX, h);

    // Fill area which contains the bar.
    int tx = x + startX;
    for (int tile = startTile; tile <= endTile; tile++) {
      tileImage.paintTile(style, g, tx, y, endX - startX, h, tileIndexAt(tile));
      tx += tileWidth;
    }
    
    g2.setRenderingHints(previousRenderingHints);
  }

  protected int findStartTile() {
    int startTile = 0;
    while (tileIndexAt(startTile) == 0) {
      startTile++;
    }
    return startTile;
  }

  protected int findEndTile(int tileCount) {
    int endTile = tileCount - 1;
    int empty = tileImage.getTileCount();
    while (tileIndexAt(endTile) == empty) {
      endTile--;
    }
    return endTile;
  }

  protected int tileIndexAt(int tile) {
    int index = phase - (tile - currentTile) * offset * direction;
    int maxIndex = tileImage.getTileCount() - 1;
    return Math.max(Math.min(index, maxIndex), 0);
  }

  protected void advance(int w) {
    phase++;
    if (phase >= tileImage.getTileCount() / 2) {
      phase -= offset;
      currentTile += direction;
    }
    final int lastTile  = w / tileImage.getTileWidth() + visibleTiles - 1;
    final int minTile = Math.min(firstTile, lastTile);
    final int maxTile = Math.max(firstTile, lastTile);
    if (currentTile < minTile || currentTile > maxTile) {
      direction = (currentTile < minTile)? 1 : -1;
      advance(w);
    }
  }
}
