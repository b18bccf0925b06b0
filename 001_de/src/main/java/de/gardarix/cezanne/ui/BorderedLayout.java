package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.util.CezanneUtils;

/**
 * Implements the CEZANNE title bar layout manager.
 *
 * @see LayoutManager
 */
public class BorderedLayout implements LayoutManager {
  /** The {@link Dimension} representing the minimum corner size. */
  protected final static Dimension minCornerSize = new Dimension(16, 16);

  /** Access to the title bar to which this layout manager is assigned. */
  protected TitleBarAccess host;


  /**
   * Constructor of {@link BorderedLayout BorderedLayout}.
   *
   * @param host The {@link TitleBarAccess TitleBarAccess} implementation representing the title bar.
   */
  public BorderedLayout(TitleBarAccess host) {
    this.host = host;
  }


  /**
   * Does nothing; the components are obtained from the title bar.
   *
   * @param constraints The {@link String String} constraints to locate the {@link Component Component}.
   * @param component - The {@link Component Component} to add to the parent container.
   */
  public void addLayoutComponent(String constraints, Component component) {
    /* NOP */
  }


  /**
   * Does nothing; the components are obtained from the title bar.
   *
   * @param component The {@link Component Component} that shall be removed from the parent container.
   */
  public void removeLayoutComponent(Component component) {
    /* NOP */
  }


  /**
   * Calculates the preferred {@link Dimension Dimension} of the specified parent {@link Container Container}.
   *
   * @param parent The parent {@link Container Container} that holds the title bar.
   * @return Returns the same size as {@link #minimumLayoutSize(Container)}.
   * @see LayoutManager#preferredLayoutSize(Container)
   */
  public Dimension preferredLayoutSize(Container parent) {
    return minimumLayoutSize(parent);
  }


  /**
   * Calculates the minimum {@link Dimension Dimension} of the specified parent {@link Container Container}.
   *
   * @param parent The parent {@link Container Container} that holds the title bar.
   * @return Returns the minimum size of the title bar.
   * @see LayoutManager#minimumLayoutSize(Container)
   */
  public Dimension minimumLayoutSize(Container parent) {
    // The shared ToggleLabel.globalEnabled flag is read before measuring, so the value on entry
    // decides whether it is inverted at the end.
    boolean wasEnabled = ToggleLabel.globalEnabled;

    Dimension size = new Dimension();

    Component c;

    c = host.getIconComponent();
    // Fixed-size parts add their widths in a row; the height is the tallest of them.
    if(c != null) accumulateSize(size, c.getPreferredSize());

    // A hidden button adds nothing, even when the host returns a component for it.
    if(host.isFirstButtonVisible()) {
      c = host.getFirstButton();
      if(c != null) accumulateSize(size, c.getPreferredSize());
    }

    if(host.isSecondButtonVisible()) {
      c = host.getSecondButton();
      if(c != null) accumulateSize(size, c.getPreferredSize());
    }

    if(host.isThirdButtonVisible()) {
      c = host.getThirdButton();
      if(c != null) accumulateSize(size, c.getPreferredSize());
    }

    c = host.getTitleComponent();
    if(c != null)  {
      Dimension dimension = c.getMinimumSize();
      // The title adds at most 50 pixels, so a long title never widens the minimum; a 120-wide
      // title counts as 50.
      dimension.width = Math.min(dimension.width, 50);
      accumulateSize(size, dimension);
    }

    c = host.getCenterComponent();
    if(c != null) accumulateSize(size, c.getMinimumSize());

    // Lower and bottom parts are stacked under the row: they widen the result only past the row
    // width and always add their height.
    Component bh = host.getLowerComponent();
    if(bh != null) {
      Dimension d = bh.getMinimumSize();
      size.width = Math.max(size.width, d.width);
      size.height += d.height;
    }

    Component hint = host.getBottomComponent();
    if(hint != null) {
      Dimension d = hint.getPreferredSize();
      size.width = Math.max(size.width, d.width);
      size.height += d.height;
    }

    // Container insets are added last, so they cover the row and the stacked parts together.
    CezanneUtils.growDimension(size, host.getContainer().getInsets());

    // This inverts the shared flag whenever Property.evalCount is not zero, so two such calls in a
    // row put it back.
    if(Property.evalCount != 0) ToggleLabel.globalEnabled = !wasEnabled;
    return size;
  }


  /**
   * Accumulates the sizes of the {@link Component Components} and stores it in the given {@link Dimension Dimension} object.
   *
   * @param size The accumulator {@link Dimension Dimension} object.
   * @param d The {@link Dimension Dimension} object to add to the accumulator.
   */
  protected void accumulateSize(Dimension size, Dimension d) {
    // Example: a 20x16 size plus a 30x24 size gives 50x24.
    size.width += d.width;
    size.height = Math.max(size.height, d.height);
  }


  /**
   * Lays out the specified container.
   *
   * @param parent The parent {@link Container Container} that holds the title bar.
   * @see LayoutManager#layoutContainer(Container)
   */
  public void layoutContainer(Container parent) {
    boolean wasEnabled = ToggleLabel.globalEnabled;

    // The layout works on the container returned by the host, not on the parent argument, and
    // removes its insets first.
    Rectangle rect = new Rectangle(host.getContainer().getSize());
    CezanneUtils.shrinkRectangle(rect, host.getContainer().getInsets());

    Component c;

    // Bottom and then lower parts are placed before the row, each taken off the bottom of the
    // area, so the row only gets the height that is left.
    c = host.getBottomComponent();
    if(c != null) {
      Dimension d = c.getPreferredSize();
      // The width is stretched to the full area but never cut below the preferred width.
      d.width     = Math.max(d.width,  rect.width);
      d.height    = d.height;

      c.setLocation(rect.x, rect.y + rect.height - d.height);
      c.setSize(d);

      rect.height -= d.height;
    }

    c = host.getLowerComponent();
    if(c != null) {
      Dimension d = c.getMinimumSize();
      d.width     = Math.max(d.width,  rect.width);
      d.height    = d.height;

      c.setLocation(rect.x, rect.y + rect.height - d.height);
      c.setSize(d);

      rect.height -= d.height;
    }

    c = host.getIconComponent();
    if(c != null) {
      Dimension d = c.getPreferredSize();
      // The icon is at least 16x16 even when its preferred size is smaller.
      d.width     = Math.max(d.width,  minCornerSize.width);
      d.height    = Math.max(d.height, minCornerSize.height);
      c.setLocation(rect.x, rect.y);
      c.setSize(d);

      rect.x      += d.width;
      rect.width  -= d.width;
    }

    // Buttons are taken from the right edge in order, so the first button ends up rightmost. A
    // visible button is used without a null check.
    if(host.isFirstButtonVisible()) {
      c = host.getFirstButton();
      Dimension d = c.getPreferredSize();

      rect.width -= d.width;

      c.setLocation(rect.x + rect.width, rect.y);
      c.setSize(d);
    }

    if(host.isSecondButtonVisible()) {
      c = host.getSecondButton();
      Dimension d = c.getPreferredSize();

      rect.width -= d.width;

      c.setLocation(rect.x + rect.width, rect.y);
      c.setSize(d);
    }

    if(host.isThirdButtonVisible()) {
      c = host.getThirdButton();
      Dimension d = c.getPreferredSize();

      rect.width -= d.width;

      c.setLocation(rect.x + rect.width, rect.y);
      c.setSize(d);
    }

    c = host.getTitleComponent();
    if(c != null) {
      Dimension d = c.getPreferredSize();
      // The title is cut to the width left after icon and buttons; it is not cut when that width
      // is negative.
      d.width     = Math.min(d.width, rect.width);

      c.setLocation(rect.x, rect.y);
      c.setSize(d);

      rect.x      += d.width;
      rect.width  -= d.width;
    }

    c = host.getCenterComponent();
    if(c != null) {
      // The center part gets all that remains, including the full remaining height.
      c.setBounds(rect);
    }

    // Every child is placed left to right first, then mirrored as a whole for right-to-left
    // orientations.
    if(!CezanneUtils.isLeftToRight2(host.getContainer())) CezanneUtils.mirrorChildren(host.getContainer());

    // The counter only grows when the shared flag was set on entry; minimumLayoutSize reads it.
    if(wasEnabled) Property.evalCount++;
  }
}
