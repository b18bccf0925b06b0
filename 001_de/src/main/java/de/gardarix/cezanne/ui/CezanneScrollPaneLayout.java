/*
 * Runs the standard scroll pane layout, then, for right-to-left orientation with both scroll bars
 * visible, moves the horizontal bar so its right edge meets the inner right border, or the row
 * header's left edge when a row header is visible.
 */
package de.gardarix.cezanne.ui;

import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;

public class CezanneScrollPaneLayout extends ScrollPaneLayout.UIResource {

  private static final long serialVersionUID = 1L;

  @Override
  public void layoutContainer(Container container) {
    super.layoutContainer(container);
    adjustHorizontalScrollBarForRtl(container);
  }

  protected void adjustHorizontalScrollBarForRtl(Container container) {
    JScrollPane scrollPane = (JScrollPane)container;
    boolean isLeftToRight = scrollPane.getComponentOrientation().isLeftToRight();

    if ( isLeftToRight) {
      return;
    }

    if ( /**/ hsb == null || ! hsb.isVisible()
      || /**/ vsb == null || ! vsb.isVisible() ) {
      return;
    }

    // Example: width 300, right inset 2 and a visible 40-wide row header give 258; a 200-wide bar
    // then goes to x 58.
    int borderRight = scrollPane.getWidth() - scrollPane.getInsets().right;

    if ( rowHead != null && rowHead.isVisible()) {
      borderRight -= rowHead.getWidth();
    }

    int hsbX = borderRight - hsb.getWidth();

    // The bar is only moved when its position changes.
    if ( hsbX != hsb.getX()) {
      hsb.setLocation( hsbX, hsb.getY());
    }
  }
}
