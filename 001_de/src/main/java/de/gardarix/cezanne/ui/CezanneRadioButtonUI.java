/*
 * Radio-button delegate that keeps the behaviour of the parent toggle-button UI and only changes
 * the prefix it returns from getPropertyPrefix. The prefix is decoded once in the static
 * initializer and then shared by every instance.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesRadioButton;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Button UI delegate for JRadioButton.
 */
@UiMarker public class CezanneRadioButtonUI extends CezanneToggleButtonUI
  implements CezannePropertiesRadioButton {

  private static final String propertyPrefix;

  // XOR-decodes the property prefix with a five-byte rolling key
  static {
    char[] chars;
    String text = "";
    chars = text.toCharArray();
    int mode = chars.length;
    int index = 0, length = mode;
    // The loop alternates between mode 0, which transforms one character and advances the index,
    // and mode 1, which stops once the index reaches the length.
    if (mode <= 1) mode = 0;
    else mode = 1;
    while (true) {
      if (mode == 0) {
        char current = chars[index];
        int key;
        // The key repeats every five characters, so the character at index 8 uses the same key as
        // the one at index 3.
        switch (index % 5) {
          case 0:
            key = 2;
            break;
          case 1:
            key = 81;
            break;
          case 2:
            key = 127;
            break;
          case 3:
            key = 83;
            break;
          default:
            key = 113;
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
    // Swing gets a separate delegate for each radio button; the argument is ignored.
    return new CezanneRadioButtonUI();
  }

  @Override
  protected String getPropertyPrefix() {
    // Always returns the same string, because the prefix is fixed when the class initializes.
    return propertyPrefix;
  }
}
