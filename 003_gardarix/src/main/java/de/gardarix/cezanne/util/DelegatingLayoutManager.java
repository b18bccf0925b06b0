package de.gardarix.cezanne.util;

import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.io.Serializable;

/**
 * A completely delegating layout manager that adheres to
 * {@link LayoutManager2} and {@link Serializable}
 * interfaces but only forwards all calls to the provided
 * layout manager. Calls of {@link LayoutManager2} that the
 * delegate does not support fall back to default values.
 * 
 */
@CodeGroup("cezanne-core")
public class DelegatingLayoutManager implements LayoutManager2, Serializable, ScalingLayout {
  
  private static final long serialVersionUID = 1L;

  protected LayoutManager delegate;
  
  /**
   * Creates a new layout manager for <code>delegate</code>.
   * 
   * @param delegate The delegate layout manager.
   */
  public DelegatingLayoutManager(LayoutManager delegate) {
    this.delegate = delegate;
  }

  public void addLayoutComponent(String name, Component comp) {
    delegate.addLayoutComponent(name, comp);
  }

  public void addLayoutComponent(Component comp, Object constraints) {
    if (delegate instanceof LayoutManager2)
      ((LayoutManager2) delegate).addLayoutComponent(comp, constraints);
  }

  public void removeLayoutComponent(Component comp) {
    delegate.removeLayoutComponent(comp);
  }

  public Dimension preferredLayoutSize(Container parent) {
    return delegate.preferredLayoutSize(parent);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return delegate.minimumLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container target) {
    return delegate instanceof LayoutManager2 
      ? ((LayoutManager2)delegate).maximumLayoutSize(target)
      : new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
  }

  public void layoutContainer(Container parent) {
    delegate.layoutContainer(parent);
  }

  public float getLayoutAlignmentX(Container target) {
    return delegate instanceof LayoutManager2
        ? ((LayoutManager2)delegate).getLayoutAlignmentX(target)
        : 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return delegate instanceof LayoutManager2 
      ? ((LayoutManager2)delegate).getLayoutAlignmentY(target)
      : 0.5f;
  }

  public void invalidateLayout(Container target) {
    if (delegate instanceof LayoutManager2)
      ((LayoutManager2)delegate).invalidateLayout(target);
  }

}
