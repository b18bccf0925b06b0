/*
 * Watches UIManager property changes and calls install on the given factory only when an event's
 * property name equals the stored constant. The installer registers it just around its own
 * look-and-feel switch, so only changes fired during that switch can reach the factory.
 */
package de.gardarix.iconbook.app;

import de.gardarix.cezanne.LookAndFeelUIFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LookAndFeelChangeListener implements PropertyChangeListener {

  final LookAndFeelInstaller owner;

  final LookAndFeelUIFactory target;

  /**
   * Each event's property name is compared against this value, and events with any other name are
   * ignored.
   */
  private static final String propertyName = decode("");

  LookAndFeelChangeListener(LookAndFeelInstaller owner, LookAndFeelUIFactory target) {
    this.owner = owner;
    this.target = target;
  }

  /* (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange
   * (java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (propertyName.equals(evt.getPropertyName())) {
      target.install();
    }
  }

  // strings are stored XOR-scrambled with a five-value key
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends on the index modulo 5, so the same five keys repeat along the string; for
      // example, index 7 gives 7 % 5 = 2, which uses the third case.
      switch (i % 5) {
        case 0:
          key = 115;
          break;
        case 1:
          key = 13;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 80;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
