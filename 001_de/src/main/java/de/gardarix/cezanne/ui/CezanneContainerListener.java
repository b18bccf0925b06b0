/*
 * Container listener owned by a CezanneScrollPaneTracker. When a child is added it asks the
 * tracker to install that child, and when one is removed, to uninstall it. In both cases it then
 * forwards the container to the tracker with the code 1 and a key built once in a static
 * initializer.
 */
package de.gardarix.cezanne.ui;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import de.gardarix.cezanne.property.EvalState;

public class CezanneContainerListener implements ContainerListener {
  
  final CezanneScrollPaneTracker owner;
  
  private static final String propertyKey;

  static {
    // decode the XOR-obfuscated key
    final char[] chars = "".toCharArray();
    // Each character is XORed with a mask chosen by its position modulo 5.
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 5) {
        case 0:
          mask = 14;
          break;
        case 1:
          mask = 91;
          break;
        case 2:
          mask = 108;
          break;
        case 3:
          mask = 36;
          break;
        default:
          mask = 56;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    propertyKey = new String(chars).intern();
  }
  

  protected CezanneContainerListener(CezanneScrollPaneTracker owner) {
    this.owner = owner;
  }

  
  public void componentAdded(ContainerEvent ce) {
    owner.installComponent( ce.getChild() );
    owner.forwardToScrollPane( ce.getSource(), 1, propertyKey);
  }

  
  public void componentRemoved(ContainerEvent ce) {
    // The counter is read before uninstalling and forwarding. So when evalCount is nonzero, it
    // ends at one above its value on entry, replacing any change those calls made to it.
    final int traceCount = CezanneScrollPaneTracker.traceCount;
    
    owner.uninstallComponent( ce.getChild() );
    owner.forwardToScrollPane( ce.getSource(), 1, propertyKey);
    
    if ( EvalState.evalCount != 0 ) {
      CezanneScrollPaneTracker.traceCount = traceCount + 1;
    }
  }
}
