/*
 * Lays out only the first child of a container, at its preferred size and centered within the
 * insets; any further children are never positioned. Preferred and minimum sizes are both the
 * child's preferred size grown by the insets, and an empty container reports 0 by 0.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtils;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

public class CenteredLayout implements LayoutManager, Serializable {
  private static final long serialVersionUID = 1;

  @Override
  public void addLayoutComponent(String name, Component component) {
  }

  @Override
  public void removeLayoutComponent(Component component) {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    if (parent.getComponentCount() == 0) {
      return new Dimension(0,0);
    }

    Dimension result = parent.getComponent(0).getPreferredSize();
    CezanneUtils.growDimension(result, parent.getInsets());
    return result;
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  @Override
  public void layoutContainer(Container parent) {
    if (parent.getComponentCount() == 0) {
      return;
    }

    Component child = parent.getComponent(0);
    Dimension preferred = child.getPreferredSize();

    Rectangle bounds = new Rectangle(parent.getSize());
    CezanneUtils.shrinkRectangle(bounds, parent.getInsets());

    // When the child is larger than the available space, the offset clamps to 0 and the size is
    // cut to fit, which pins the child to the top-left. For example, an inner width of 100 and a
    // preferred width of 40 give an x offset of 30 and a width of 40.
    bounds.x += Math.max(0, (bounds.width - preferred.width) / 2);
    bounds.y += Math.max(0, (bounds.height - preferred.height) / 2);
    bounds.width = Math.min(bounds.width, preferred.width);
    bounds.height = Math.min(bounds.height, preferred.height);

    child.setBounds(bounds);
  }
}
