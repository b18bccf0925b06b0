package de.gardarix.iconbook.view;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

/**
 * Mirrors the EmptyBorder when right-to-left orientation is active.
 */
public class MirroredEmptyBorder extends EmptyBorder {

  /**
   * Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  protected Component component;

  /**
   * Creates a new instance of MirroredEmptyBorder with the
   * specified component to mirror the border positions against.
   *
   * @see javax.swing.border.EmptyBorder#EmptyBorder(int,int,int,int)
   */
  public MirroredEmptyBorder(Component component, int top, int left,
      int bottom, int right) {
    super(top, left, bottom, right);
    this.component = component;
  }

  /**
   * Returns the correct EmptyBorder reflecting the orientation of the
   * referenced JComponent.
   *
   * @param insets the Insets object to be mirrored
   * @return the same Insets object, mirrored
   */
  protected Insets mirrorInsets(Insets insets) {
    if (component == null) {
      return insets;
    }
    
    if (!component.getComponentOrientation().isLeftToRight()) { 
      int left = insets.left;
      insets.left = insets.right;
      insets.right = left;
    }

    return insets;
  }

  /**
   * @see javax.swing.border.EmptyBorder#getBorderInsets()
   */
  @Override
  public Insets getBorderInsets() {
    return mirrorInsets(super.getBorderInsets());
  }

  /**
   * @see javax.swing.border.EmptyBorder#getBorderInsets(java.awt.Component)
   */
  @Override
  public Insets getBorderInsets(Component c) {
    return mirrorInsets(super.getBorderInsets(c));
  }

  /**
   * @see javax.swing.border.EmptyBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
   */
  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    return mirrorInsets(super.getBorderInsets(c, insets));
  }

}
