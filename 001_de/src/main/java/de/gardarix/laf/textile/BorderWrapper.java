/*
 * Wraps another Border and forwards insets, opacity and painting to it unchanged, while the
 * wrapper itself carries the UIResource marker so Swing treats the border as a look-and-feel
 * default. Equality and hashing depend only on the delegate, so wrappers around equal borders are
 * interchangeable as keys.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.HashCodeUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * A border decorator, which implements UIResource.
 */
public class BorderWrapper implements Border, UIResource {

  protected Border delegate;
  
  public BorderWrapper(Border delegate) {
    this.delegate = delegate;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Insets getBorderInsets(Component c) {
    return delegate.getBorderInsets(c);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isBorderOpaque() {
    return delegate.isBorderOpaque();
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    delegate.paintBorder(c, g, x, y, width, height);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // Seeds the hash from the class and mixes in the delegate, matching equals, which compares
    // only the delegates.
    return HashCodeUtil.appendObject(HashCodeUtil.hashClass(BorderWrapper.class), delegate);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof BorderWrapper)) {
      return false;
    }
    BorderWrapper other = (BorderWrapper)obj;
    return CezanneUtils.deepEquals(delegate, other.delegate);
  }

}
