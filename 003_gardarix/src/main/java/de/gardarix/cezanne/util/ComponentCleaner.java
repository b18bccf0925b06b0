package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

/**
 * Utilities for unbinding components from actions and removing all
 * attached listeners.
 * 
 */
@CodeGroup("cezanne-util")
public class ComponentCleaner {

  public interface Disposable {
    
    void dispose();
    
  }
  
  /**
   * Calls {@link Disposable#dispose()} on <code>disposable</code> if its non <code>null</code>.
   * 
   * @param disposable The object to dispose.
   * @return Always <code>null</code>.
   */
  public static <T extends Disposable> T dispose(T disposable) {
    if (disposable != null) {
      disposable.dispose();
    }
    return null;
  }

  /**
   * Clears <code>button</code> from its action and removes all listeners.
   * 
   * @param button
   *          The button to clear.
   * @return Always <code>null</code>.
   */
  public static <T extends AbstractButton> T clearButton(T button) {
    if (button != null) {
      button.setAction(null);
      for (ActionListener listener : button.getActionListeners()) {
        button.removeActionListener(listener);
      }
    }
    return null;
  }
  
  /**
   * Clears <code>field</code> from its action and removes all listeners.
   * 
   * @param field
   *          The text field to clear.
   * @return Always <code>null</code>.
   */
  public static <T extends JTextField> T clearTextField(T field) {
    if (field != null) {
      field.setAction(null);
      for (ActionListener listener : field.getActionListeners()) {
        field.removeActionListener(listener);
      }
    }
    return null;
  }

  /**
   * Same as {@link #dispose(Disposable)}.
   */
  public static <T extends Disposable> T disposeOf(T disposable) {
    return dispose(disposable);
  }

}
