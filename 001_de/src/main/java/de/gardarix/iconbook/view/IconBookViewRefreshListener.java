package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Calls {@link IconBookView#hideInfoDialog()} when the watched property
 * changes to {@code Boolean.TRUE}.
 */
public class IconBookViewRefreshListener implements PropertyChangeListener {

  protected IconBookView view;

  private static final String PROPERTY_NAME = decode("", new int[] {29, 33, 9, 22, 55});

  /**
   * Creates a new IconBookViewRefreshListener.
   *
   * @param view the view to notify
   */
  public IconBookViewRefreshListener(IconBookView view) {
    this.view = view;
  }

  /**
   * Hides the info dialog when the watched property becomes true.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (PROPERTY_NAME.equals(event.getPropertyName())) {
      if (Boolean.TRUE.equals(event.getNewValue())) {
        view.hideInfoDialog();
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
