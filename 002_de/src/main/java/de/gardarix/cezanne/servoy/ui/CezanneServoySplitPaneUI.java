/*
 * Split-pane UI that marks, through a Boolean kept under a client property of the split pane, the
 * span in which the superclass handles a style-changing property event. It also drives the static
 * flags it shares with CezanneServoyPanelUI.
 */
package de.gardarix.cezanne.servoy.ui;

import de.gardarix.cezanne.swing.CezanneSplitPaneUI;
import de.gardarix.cezanne.util.CezanneCoreServoyUtil;
import de.gardarix.cezanne.util.ClientPropertyColor;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

@CodeGroup("cezanne-servoy")
public class CezanneServoySplitPaneUI extends CezanneSplitPaneUI {
  protected ClientPropertyColor<Boolean> flagStore;
  public static boolean inSplitEvent;

  private static final String[] messages = new String[] {
      decode(""),
      decode("")
  };

  // Decodes an XOR-obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 88;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 58;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void installUI(JComponent x) {
    boolean beforeInstallInSplitEvent = inSplitEvent;
    super.installUI(x);
    // The store is keyed by messages[1] on the shared property holder. When it is unavailable,
    // only a warning is logged and installation continues.
    flagStore = new ClientPropertyColor<Boolean>(CezanneCoreServoyUtil.getPropertyHolder(), messages[1]);
    if (!flagStore.isAvailable()) {
      LOGGER.warn(this, messages[0]);
    }
    // While eventDepth is nonzero, the shared flag is flipped relative to its value before
    // installation; for example, false becomes true.
    if (CezanneServoyPanelUI.eventDepth != 0) {
      inSplitEvent = !beforeInstallInSplitEvent;
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    boolean beforeUpdateInSplitEvent = inSplitEvent;
    // The stored flag is set to TRUE only while a style change event is being handled
    boolean styleChangeEvent = needsStyleUpdate(evt) && !isAllowed();
    if (styleChangeEvent) {
      flagStore.set(splitPane, Boolean.TRUE);
    }
    super.propertyChange(evt);
    if (styleChangeEvent) {
      flagStore.set(splitPane, Boolean.FALSE);
    }
    // The counter is raised only when the flag was set at the start of this event, and it is never
    // lowered here.
    if (beforeUpdateInSplitEvent) {
      CezanneServoyPanelUI.eventDepth++;
    }
  }
  
  protected boolean isAllowed() {
    Boolean allowed = flagStore.get(splitPane);
    if (allowed == null) {
      return true;
    }
    return allowed.booleanValue();
  }
}
