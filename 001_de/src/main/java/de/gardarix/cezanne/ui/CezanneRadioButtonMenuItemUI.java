/*
 * Radio-button menu-item delegate that keeps the behaviour of the parent menu-item UI and only
 * changes the prefix it returns from getPropertyPrefix. The prefix is decoded once in the static
 * initializer and then shared by every instance.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesRadioButtonMenuItem;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne implementation of a radio button menu item UI delegate.
 */
@UiMarker public class CezanneRadioButtonMenuItemUI extends CezanneMenuItemUI
  implements CezannePropertiesRadioButtonMenuItem {

  private static final String propertyPrefix;

  // XOR-decodes the property prefix with a five-byte rolling key
  static {
    char[] chars;
    String text = "";
    chars = text.toCharArray();
    int mode = chars.length;
    int index = 0, length = mode;
    // Mode 0 handles one character and mode 1 checks whether the index has reached the length; a
    // string of at most one character starts in mode 0.
    if (mode <= 1) mode = 0;
    else mode = 1;
    while (true) {
      if (mode == 0) {
        char current = chars[index];
        int key;
        // The key depends only on index % 5, so the characters at index 0, 5 and 10 all use the
        // same key.
        switch (index % 5) {
          case 0:
            key = 4;
            break;
          case 1:
            key = 69;
            break;
          case 2:
            key = 40;
            break;
          case 3:
            key = 31;
            break;
          default:
            key = 66;
            break;
        }
        chars[index] = (char) (current ^ key);
        index += 1;
        mode = 1;
        continue;
      } else if (length > index) {
        mode = 0;
        continue;
      }
      break;
    }
    // Interning lets every caller share the same prefix instance.
    text = new String(chars).intern();
    propertyPrefix = text;
  }

  @UiMarker public static ComponentUI createUI(final JComponent b) {
    // Returns a new delegate per menu item and ignores the argument.
    return new CezanneRadioButtonMenuItemUI();
  }

  @Override
  protected String getPropertyPrefix() {
    // Returns the same interned string on every call, because the prefix is computed only once
    // when the class loads.
    return propertyPrefix;
  }

}
