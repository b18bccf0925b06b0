/*
 * Toggle-button UI that reuses the parent button UI and supplies its own property prefix, decoded
 * once at class load. createUI returns a fresh instance per call.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesToggleButton;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne ToggleButton UI.
 */
@UiMarker
public class CezanneToggleButtonUI extends CezanneButtonUI implements CezannePropertiesToggleButton {
  /** Property prefix, stored in masked form. */
  private static final String PROPERTY_PREFIX = decode("");

  /** Decodes an XOR-masked string constant. */
  private static String decode(String text) {
    // Each character is XORed with a mask chosen by its index mod 5; indexes 3 and 4 both use 37.
    // The result is interned.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 23;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 9;
          break;
        case 3:
          mask = 37;
          break;
        default:
          mask = 37;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @UiMarker
  public static ComponentUI createUI(JComponent c) {
    return new CezanneToggleButtonUI();
  }

  // Basic =====================================================================

  @Override
  protected String getPropertyPrefix() {
    // The same interned instance is returned on every call.
    return PROPERTY_PREFIX;
  }

}
