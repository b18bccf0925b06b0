/*
 * Reports both focus gain and focus loss on a component to the owning CezanneScrollPaneTracker. It
 * passes along the event source, the code 2 and a key string built once in a static initializer.
 */
package de.gardarix.cezanne.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class CezanneComponentFocusListener implements FocusListener {
  
  final CezanneScrollPaneTracker owner;
  
  private static final String propertyKey;

  static {
    // decode the XOR-obfuscated key
    final char[] chars = "".toCharArray();
    // Each character is XORed with a mask that repeats every five positions.
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 5) {
        case 0:
          mask = 41;
          break;
        case 1:
          mask = 16;
          break;
        case 2:
          mask = 83;
          break;
        case 3:
          mask = 4;
          break;
        default:
          mask = 18;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    propertyKey = new String(chars).intern();
  }
  

  protected CezanneComponentFocusListener(CezanneScrollPaneTracker owner) {
    this.owner = owner;
  }


  public void focusGained(FocusEvent fe) {
    // Gain and loss are forwarded with identical arguments, so the tracker gets no indication of
    // which of the two happened.
    owner.forwardToScrollPane( fe.getSource(), 2, propertyKey);
  }

  
  public void focusLost(FocusEvent fe) {
    owner.forwardToScrollPane( fe.getSource(), 2, propertyKey);
  }
}
