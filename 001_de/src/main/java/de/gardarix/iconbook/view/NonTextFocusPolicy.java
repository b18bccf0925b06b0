package de.gardarix.iconbook.view;

import java.awt.Component;

import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.text.JTextComponent;

/**
 * Focus traversal policy that skips text components.
 */
public class NonTextFocusPolicy extends LayoutFocusTraversalPolicy {

  /** Required Serial Version UID. */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new NonTextFocusPolicy.
   */
  protected NonTextFocusPolicy() {
    super();
  }

  /**
   * @see javax.swing.LayoutFocusTraversalPolicy#accept(java.awt.Component)
   */
  @Override
  protected boolean accept(Component aComponent) {
    if (aComponent instanceof JTextComponent) {
      return false;
    } else {
      return super.accept(aComponent);
    }
  }

}
