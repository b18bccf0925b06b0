package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.BooleanValueModel;

/**
 * Calls {@link IconBookView#showInfoDialog()} when the watched property
 * changes to {@code BooleanValueModel.trueValue}.
 */
public class ViewStateChangeListener implements PropertyChangeListener {

  protected IconBookView view;

  private static final String PROPERTY_NAME = decode("", new int[] {16, 126, 100, 93, 119});

  /**
   * Creates a new ViewStateChangeListener.
   *
   * @param view the view to notify
   */
  public ViewStateChangeListener(IconBookView view) {
    this.view = view;
  }

  /**
   * Shows the info dialog when the watched property becomes true.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (PROPERTY_NAME.equals(event.getPropertyName())) {
      if (BooleanValueModel.trueValue.equals(event.getNewValue())) {
        view.showInfoDialog();
      }
    }
  }

  // the property name is stored XOR-encoded
  private static String decode(String encoded, int[] key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }

}
